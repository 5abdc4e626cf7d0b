/*
 * Collects the "code" string of each "objs" element into codes, in array order, when status is
 * "SUCCESS".
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterCodeResponse extends ApiResponse {

	public String status;
	
	/**
	 * Starts empty, so a non-success reply leaves an empty list rather than null.
	 */
	public List<String> codes = new ArrayList<String>();
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			for (int i = 0; i < arrayObjs.length(); i++){
				codes.add(arrayObjs.optJSONObject(i).getString("code"));
			}
		}
	}
	
}
