/*
 * Builds a request to user/modifyUserImg.do that uploads an image file for a user id, and parses
 * the reply into a ModifyUserImgResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import java.io.File;

import org.json.JSONObject;

public class ModifyUserImgRequest extends BaseRequest {

	public ModifyUserImgRequest(File img, String userId) {
		setPath("user/modifyUserImg.do");
		addParam("userId", userId, true);
		// The image goes through addFileParam rather than addParam, under the key userImgFile.
		addFileParam("userImgFile", img, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected ModifyUserImgResponse toResponse(JSONObject json) {
		ModifyUserImgResponse response = new ModifyUserImgResponse();
		response.parseJson(json);
		return response;
	}

}
