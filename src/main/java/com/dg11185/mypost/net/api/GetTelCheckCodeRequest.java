/*
 * Builds a request to common/getTelCheckCode.do that asks for a check code for a phone number,
 * with a timestamp and the caller's invoker value, and parses the reply.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class GetTelCheckCodeRequest extends BaseRequest {

	public GetTelCheckCodeRequest(String telphone, String invoker) {
		setPath("common/getTelCheckCode.do");
		addParam("telphone", telphone, true);
		// The timestamp is taken when the request object is constructed, not when it is sent, and
		// it is sent as a string of milliseconds.
		addParam("timestamp", String.valueOf(System.currentTimeMillis()), true);
		addParam("invoker", invoker, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected GetTelCheckCodeResponse toResponse(JSONObject json) {
		GetTelCheckCodeResponse response = new GetTelCheckCodeResponse();
		response.parseJson(json);
		return response;
	}

}
