/*
 * Holds the status and message read from a feedback reply.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSuggestResponse extends ApiResponse {

	private String status;
	private String message;

	/**
	 * Status is read before message, so a reply without message still keeps its status. A reply
	 * without status leaves both null, because the JSONException is only printed.
	 */
	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			message = json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
	
}
