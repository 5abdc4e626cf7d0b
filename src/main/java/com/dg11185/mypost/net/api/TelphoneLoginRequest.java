/*
 * Builds a phone and password login request to user/telphoneLogin.do and parses the reply into a
 * TelphoneLoginResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class TelphoneLoginRequest extends BaseRequest {

	public TelphoneLoginRequest(String telphone, String password) {
		setPath("user/telphoneLogin.do");
		addParam("telphone", telphone, true);
		addParam("password", password, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected TelphoneLoginResponse toResponse(JSONObject json) {
		TelphoneLoginResponse response = new TelphoneLoginResponse();
		response.parseJson(json);
		return response;
	}

}
