/*
 * Holds the status string of a password change reply; a reply without status leaves it null.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLoginPwdResponse extends ApiResponse {

	private String status;

	public String getStatus() {
		return status;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
