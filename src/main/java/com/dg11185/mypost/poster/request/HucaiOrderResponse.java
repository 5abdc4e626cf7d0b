/*
 * On a "SUCCESS" reply, copies orderId, orderSn and productName from the first object in "objs";
 * otherwise all three stay null.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HucaiOrderResponse extends ApiResponse {

	public String status;
	
	public String orderId;
	
	public String orderSn;
	
	public String productName;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			// getString throws JSONException on a missing key, so the parse stops there and keeps
			// any field already set.
			orderId = arrayObjs.optJSONObject(0).getString("orderId");
			orderSn = arrayObjs.optJSONObject(0).getString("orderSn");
			productName = arrayObjs.optJSONObject(0).getString("productName");
		}
	}
	
}
