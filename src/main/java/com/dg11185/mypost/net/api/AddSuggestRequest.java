/*
 * Builds a feedback submission to common/addSuggest.do from a type and text plus a fixed platform
 * value, and turns the JSON reply into an AddSuggestResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class AddSuggestRequest extends BaseRequest {

	public AddSuggestRequest(String suggestType, String suggest) {
		setPath("common/addSuggest.do");
		addParam("platform", "Android", true);
		addParam("suggestType", suggestType, true);
		addParam("suggest", suggest, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	/**
	 * The parseResponse override returns Object, while this method returns the concrete response
	 * type.
	 */
	protected AddSuggestResponse toResponse(JSONObject json) {
		AddSuggestResponse response = new AddSuggestResponse();
		response.parseJson(json);
		return response;
	}

}
