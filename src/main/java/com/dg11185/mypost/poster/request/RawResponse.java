/*
 * Keeps the reply status and the whole JSON, serialized as text in body, whatever the status is.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RawResponse extends ApiResponse {

	public String status;
	
	public String body;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		body = rawResponse.toString();
	}
}
