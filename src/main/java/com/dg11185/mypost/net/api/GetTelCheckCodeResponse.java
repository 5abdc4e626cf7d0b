/*
 * Reads the status of a check code request and, on success, the timestamp the server returns.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTelCheckCodeResponse extends ApiResponse {

	private String status;
	private String timestamp;

	public String getStatus() {
		return status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			// getString throws on a missing status, so status is non-null whenever this line runs;
			// timestamp stays null for any status other than SUCCESS.
			if (status.equals("SUCCESS")) {
				timestamp = json.getString("timestamp");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
