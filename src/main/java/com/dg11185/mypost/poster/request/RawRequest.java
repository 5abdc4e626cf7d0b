/*
 * A request with no path or parameters of its own; it wraps any JSON reply in a RawResponse that
 * keeps the status and the full text.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RawRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawJsonObject) throws JSONException {
		return buildRawResponse(rawJsonObject);
	}

	protected RawResponse buildRawResponse(JSONObject rawResponse) throws JSONException{
		RawResponse result = new RawResponse();
		result.parse(rawResponse);
		return result;
	}
	
}
