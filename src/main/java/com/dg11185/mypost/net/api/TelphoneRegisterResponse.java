/*
 * Holds the status of a phone registration reply; the timestamp is parsed but has no getter.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TelphoneRegisterResponse extends ApiResponse {

	private String status;
	private String timestamp;

	public String getStatus() {
		return status;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			// timestamp is read whatever the status, and a missing one still leaves the status
			// already set.
			timestamp = json.getString("timestamp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
