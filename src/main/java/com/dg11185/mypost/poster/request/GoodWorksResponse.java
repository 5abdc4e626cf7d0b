/*
 * Parses the good-works reply: it logs the raw JSON and records status, then on "SUCCESS" builds
 * one WorkBean per "objs" element and reads the page count from the "page" object.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodWorksResponse extends ApiResponse {

	public String status;
	
	public List<WorkBean> works = new ArrayList<WorkBean>();
	
	/**
	 * Left at 0 when status is not "SUCCESS" or when "page" has no "totalPages", because optInt
	 * falls back to 0.
	 */
	public int totalPages;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		AppUtils.logDebug(rawResponse.toString());
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			for (int i = 0; i < arrayObjs.length(); i++){
				WorkBean work = new WorkBean();
				work.parse(arrayObjs.optJSONObject(i));
				works.add(work);
			}
			// getJSONObject throws JSONException if "page" is absent, after works has already been
			// filled.
			JSONObject objPage = rawResponse.getJSONObject("page");
			totalPages = objPage.optInt("totalPages");
		}
	}
}
