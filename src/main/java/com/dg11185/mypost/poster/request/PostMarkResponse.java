/*
 * Gathers the "imgUri" value of each "objs" element into imageUris when status is "SUCCESS",
 * logging each value as it is read.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostMarkResponse extends ApiResponse {
	
	public String status;
	
	/**
	 * Null until a "SUCCESS" reply is parsed; each successful parse replaces it with a new list.
	 */
	public List<String> imageUris;
		
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			imageUris = new ArrayList<String>();
			for (int i = 0; i < arrayObjs.length(); i++){
				AppUtils.logDebug(arrayObjs.optJSONObject(i).optString("imgUri"));
				imageUris.add(arrayObjs.optJSONObject(i).optString("imgUri"));
			}
		}
	}

}
