/*
 * Builds a WeChat user profile request from an access token and open id against the WeChat API
 * host, using the same shared server flag as WxAccessTokenRequest.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class WxUserInfoRequest extends BaseRequest {

	public WxUserInfoRequest(String access_token, String openid) {
		setBaseUrl("https://api.weixin.qq.com/sns/");
		setPath("userinfo");
		// The flag stays off from construction until toResponse resets it after parsing.
		AppSession.getInstance().setUseAppServer(false);
		addParam("access_token", access_token, true);
		addParam("openid", openid, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected WxUserInfoResponse toResponse(JSONObject json) {
		WxUserInfoResponse response = new WxUserInfoResponse();
		response.parseJson(json);
		AppSession.getInstance().setUseAppServer(true);
		return response;
	}

}
