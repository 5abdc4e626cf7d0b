/*
 * Asks common/getArea.do for the areas under one parent area id and parses the reply into an
 * AreaListResponse, letting any JSONException pass to the caller.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaRequest extends BaseRequest {

	public GetAreaRequest(long areaParentId) {
		setPath("common/getArea.do");
		addParam("parentId", Long.valueOf(areaParentId), true);
	}

	@Override
	protected Object parseResponse(JSONObject json) throws JSONException {
		return toResponse(json);
	}

	protected AreaListResponse toResponse(JSONObject json) throws JSONException {
		AreaListResponse response = new AreaListResponse();
		response.parseJson(json);
		return response;
	}

}
