/*
 * Builds a request to common/verifyTelCheckCode.do that sends a phone number, the code the user
 * entered and a timestamp, and parses the reply.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class VerifyTelCheckCodeRequest extends BaseRequest {

	public VerifyTelCheckCodeRequest(String telphone, String checkCode, String timestamp) {
		setPath("common/verifyTelCheckCode.do");
		addParam("telphone", telphone, true);
		addParam("checkCode", checkCode, true);
		// The timestamp comes in as a string, the same type GetTelCheckCodeResponse.getTimestamp
		// returns, and is sent unchanged.
		addParam("timestamp", timestamp, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected VerifyTelCheckCodeResponse toResponse(JSONObject json) {
		VerifyTelCheckCodeResponse response = new VerifyTelCheckCodeResponse();
		response.parseJson(json);
		return response;
	}

}
