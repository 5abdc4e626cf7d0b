/*
 * Builds a password change request to user/modifyLoginPwd.do, adding the old password only when
 * the caller does not ask for the check path.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class ModifyLoginPwdRequest extends BaseRequest {

	public ModifyLoginPwdRequest(String telphone, String oldPwd, String newPwd, boolean check) {
		setPath("user/modifyLoginPwd.do");
		addParam("telphone", telphone, true);
		addParam("newPwd", newPwd, true);
		// With check true only the phone number and new password are sent; with check false oldPwd
		// is added too, and it is the only parameter passed with false as the flag.
		if (!check) {
			addParam("oldPwd", oldPwd, false);
		}
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected ModifyLoginPwdResponse toResponse(JSONObject json) {
		ModifyLoginPwdResponse response = new ModifyLoginPwdResponse();
		response.parseJson(json);
		return response;
	}

}
