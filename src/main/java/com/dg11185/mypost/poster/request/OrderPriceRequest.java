/*
 * Requests "order/getOrderPrice.do" against its own base URL, which the constructor sets, and
 * parses the reply into an OrderPriceResponse holding a list of prices.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildOrderPriceResponse(rawResponse);
	}
	
	public OrderPriceRequest(){
		setBaseUrl("http://service-api.example/");
		setPath("order/getOrderPrice.do");
	}
	
	protected OrderPriceResponse buildOrderPriceResponse(JSONObject rawResponse) throws JSONException{
		OrderPriceResponse result = new OrderPriceResponse();
		result.parse(rawResponse);
		return result;
	}

}
