/*
 * Builds a version check request to common/getAppVersion.do with a fixed app code and platform,
 * and parses the reply into an AppVersionResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersionRequest extends BaseRequest {

	public GetAppVersionRequest() {
		setPath("common/getAppVersion.do");
		addParam("appCode", "MYPOST", true);
		addParam("platform", "Android", true);
	}

	@Override
	protected Object parseResponse(JSONObject json)
			throws JSONException {
		return toResponse(json);
	}

	/**
	 * JSONException from parseJson is declared and passes to the caller, and a
	 * NumberFormatException from the version codes also passes through here.
	 */
	protected AppVersionResponse toResponse(JSONObject json) throws JSONException {
		AppVersionResponse response = new AppVersionResponse();
		response.parseJson(json);
		return response;
	}

}
