/*
 * Builds a request to order/getRecAddrList.do for a user's saved addresses and parses the reply
 * into a RecAddrListResponse, letting JSONException pass to the caller.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecAddrListRequest extends BaseRequest {

	public RecAddrListRequest(String userId) {
		setPath("order/getRecAddrList.do");
		addParam("userId", userId, true);
		// The timestamp is sent as a Long of milliseconds taken at construction, unlike the string
		// form used by the check code request.
		addParam("timestamp", Long.valueOf(System.currentTimeMillis()), true);
	}
	
	@Override
	protected Object parseResponse(JSONObject json) throws JSONException {
		return toResponse(json);
	}

	protected RecAddrListResponse toResponse(JSONObject json) throws JSONException {
		RecAddrListResponse response = new RecAddrListResponse();
		response.parseJson(json);
		return response;
	}

}
