/*
 * Requests "poster/getHucaiOrderInfo.do" without parameters and converts the JSON reply into a
 * HucaiOrderResponse. It does this by constructing the response and calling its parse method.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HucaiOrderRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildHucaiOrderResponse(rawResponse);
	}

	public HucaiOrderRequest(){
		setPath("poster/getHucaiOrderInfo.do");
	}
	
	protected HucaiOrderResponse buildHucaiOrderResponse(JSONObject rawResponse) throws JSONException{
		HucaiOrderResponse result = new HucaiOrderResponse();
		result.parse(rawResponse);
		return result;
	}
	
}
