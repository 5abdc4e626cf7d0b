/*
 * Holds the status of a check code verification reply; the timestamp is parsed but has no getter.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTelCheckCodeResponse extends ApiResponse {

	private String status;
	private String timestamp;

	public String getStatus() {
		return status;
	}
	
	/**
	 * A missing key stops parsing.
	 */
	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			// Status is read first, so it is kept even when the reply has no timestamp.
			timestamp = json.getString("timestamp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
