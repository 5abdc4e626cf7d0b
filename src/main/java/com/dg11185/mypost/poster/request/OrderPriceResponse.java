/*
 * Turns a price reply into OrderPriceBean objects, one per "objs" element, each filled by
 * OrderPriceBean.parse; the list is only made when status is "SUCCESS".
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.OrderPriceBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceResponse extends ApiResponse {

	public String status;
	
	/**
	 * Null until a "SUCCESS" reply is parsed, so callers check status or null before reading; each
	 * successful parse replaces the list.
	 */
	public List<OrderPriceBean> prices;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			prices = new ArrayList<OrderPriceBean>();
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			for (int i = 0; i < arrayObjs.length(); i++){
				OrderPriceBean price = new OrderPriceBean();
				price.parse(arrayObjs.optJSONObject(i));
				prices.add(price);
			}
		}
	}
	
}
