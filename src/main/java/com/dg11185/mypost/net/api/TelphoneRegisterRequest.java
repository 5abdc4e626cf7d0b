/*
 * Builds a phone registration request to user/telphoneRegister.do with a password and a platform
 * value, and parses the reply into a TelphoneRegisterResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class TelphoneRegisterRequest extends BaseRequest {

	public TelphoneRegisterRequest(String telphone, String password, String platform) {
		setPath("user/telphoneRegister.do");
		addParam("telphone", telphone, true);
		addParam("password", password, true);
		// The platform parameter is passed with false as the flag, unlike the phone number and
		// password.
		addParam("platform", platform, false);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected TelphoneRegisterResponse toResponse(JSONObject json) {
		TelphoneRegisterResponse response = new TelphoneRegisterResponse();
		response.parseJson(json);
		return response;
	}

}
