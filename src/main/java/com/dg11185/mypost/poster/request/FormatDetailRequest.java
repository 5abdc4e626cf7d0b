/*
 * Builds the request for one format's details, sending formatId to "poster/getFormatDetail.do",
 * and turns the JSON reply into a FormatDetailResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatDetailRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		// The typed builder returns a FormatDetailResponse, which callers of the base class
		// receive as a plain Object.
		return buildFormatDetailResponse(rawResponse);
	}
	
	public FormatDetailRequest(long formatId){
		setPath("poster/getFormatDetail.do");
		addParam("formatId", formatId, false);
	}
	
	protected FormatDetailResponse buildFormatDetailResponse(JSONObject rawResponse) throws JSONException{
		FormatDetailResponse result = new FormatDetailResponse();
		result.parse(rawResponse);
		return result;
	}

}
