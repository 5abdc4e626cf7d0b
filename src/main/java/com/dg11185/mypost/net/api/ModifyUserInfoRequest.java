/*
 * Builds a user/modifyUserInfo.do request from a UserInfo, sending the user id plus only those
 * fields whose matching flag is true, then parses the reply into a ModifyUserInfoResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;
import com.dg11185.mypost.user.UserInfo;

import org.json.JSONObject;

public class ModifyUserInfoRequest extends BaseRequest {

	/**
	 * Each boolean selects one field; with all five false only userId is sent. For example,
	 * userName and email true send userId, username and email.
	 */
	public ModifyUserInfoRequest(UserInfo info, boolean weChatId, boolean telPhone, boolean userName, boolean sex, boolean email) {
		setPath("user/modifyUserInfo.do");
		addParam("userId", info.getUserId(), true);
		if (weChatId) {
			// The weChatId parameter is filled from the info's auth token.
			addParam("weChatId", info.getAuthToken(), false);
		}
		if (telPhone) {
			addParam("telphone", info.getMobilePhone(), false);
		}
		if (userName) {
			addParam("username", info.getUserName(), false);
		}
		if (sex) {
			addParam("sex", info.getSex(), false);
		}
		if (email) {
			addParam("email", info.getEmail(), false);
		}
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected ModifyUserInfoResponse toResponse(JSONObject json) {
		ModifyUserInfoResponse response = new ModifyUserInfoResponse();
		response.parseJson(json);
		return response;
	}

}
