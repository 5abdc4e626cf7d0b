/*
 * Records the reply status and, only when it equals "SUCCESS", fills detail from the first object
 * of the "objs" array through FormatDetailBean.parse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatDetailResponse extends ApiResponse {

	public String status;
	
	/**
	 * Stays null unless the parsed status is "SUCCESS".
	 */
	public FormatDetailBean detail;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			JSONArray arrayObj = rawResponse.optJSONArray("objs");
			detail = new FormatDetailBean();
			detail.parse(arrayObj.optJSONObject(0));
		}
	}
	
}
