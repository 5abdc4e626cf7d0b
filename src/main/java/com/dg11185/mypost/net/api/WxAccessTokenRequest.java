/*
 * Builds a WeChat OAuth access token request against the WeChat API host instead of the app
 * server, switching a shared session flag off at construction and back on once the reply is
 * parsed.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class WxAccessTokenRequest extends BaseRequest {

	public WxAccessTokenRequest(String appid, String secret, String code, String grantType) {
		setBaseUrl("https://api.weixin.qq.com/sns/");
		setPath("oauth2/access_token");
		// The flag is turned off when the request is built and only turned back on in toResponse,
		// so it stays off if no reply is ever parsed.
		AppSession.getInstance().setUseAppServer(false);
		addParam("appid", appid, true);
		addParam("secret", secret, true);
		addParam("code", code, true);
		addParam("grant_type", grantType, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected WxAccessTokenResponse toResponse(JSONObject json) {
		WxAccessTokenResponse response = new WxAccessTokenResponse();
		response.parseJson(json);
		// Reset after parsing, so app server requests built from here on see the flag as true.
		AppSession.getInstance().setUseAppServer(true);
		return response;
	}

}
