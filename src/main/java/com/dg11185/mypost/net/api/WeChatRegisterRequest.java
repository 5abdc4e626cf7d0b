/*
 * Builds a user/weChatRegister.do request from the user and union id already held in AppSession
 * and parses the reply with the WeChat login response type.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.request.BaseRequest;
import com.dg11185.mypost.user.UserInfo;

import org.json.JSONObject;

public class WeChatRegisterRequest extends BaseRequest {

	public WeChatRegisterRequest() {
		setPath("user/weChatRegister.do");
		// Values are read from AppSession when the request is constructed, so the session must
		// already hold a user; later changes to it are not sent.
		UserInfo info = AppSession.getInstance().getUser();
		addParam("unionid", AppSession.getInstance().getUnionId(), true);
		addParam("sex", info.getSex(), false);
		// The nickname parameter is filled from the session user's user name.
		addParam("nickname", info.getUserName(), false);
		addParam("headimgurl", info.getHeadImgUrl(), false);
		// platform is sent as an Integer here, while WeChatLoginRequest sends it as a string.
		addParam("platform", Integer.valueOf(1), false);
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
