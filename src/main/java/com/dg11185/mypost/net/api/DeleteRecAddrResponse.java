/*
 * Keeps the raw JSON reply of an address deletion, with no getter to read it back.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONObject;

public class DeleteRecAddrResponse extends ApiResponse {

	private JSONObject response;

	public void setResponse(JSONObject response) {
		this.response = response;
	}

}
