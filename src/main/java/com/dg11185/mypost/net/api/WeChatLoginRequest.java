/*
 * Builds a user/weChatLogin.do request from a parsed WeChat profile and parses the reply into a
 * WeChatLoginResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class WeChatLoginRequest extends BaseRequest {

	public WeChatLoginRequest(WxUserInfoResponse info) {
		setPath("user/weChatLogin.do");
		addParam("nickname", info.getNickname(), false);
		// sex here is the text WxUserInfoResponse.getSex derives from its numeric code, not the
		// number itself.
		addParam("sex", info.getSex(), false);
		addParam("headimgurl", info.getHeadImgUrl(), false);
		// unionid is the only parameter passed with true as the flag; platform is sent as the
		// string 1.
		addParam("unionid", info.getUnionId(), true);
		addParam("platform", "1", false);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected WeChatLoginResponse toResponse(JSONObject json) {
		WeChatLoginResponse response = new WeChatLoginResponse();
		response.parseJson(json);
		return response;
	}

}
