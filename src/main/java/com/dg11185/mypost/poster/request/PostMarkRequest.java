/*
 * Requests "common/getPostMark.do" without parameters and passes the JSON reply to a new
 * PostMarkResponse, which reads the image URIs.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMarkRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildPostMarkResponse(rawResponse);
	}
	
	public PostMarkRequest(){
		setPath("common/getPostMark.do");
	}
	
	protected PostMarkResponse buildPostMarkResponse(JSONObject rawResponse) throws JSONException{
		PostMarkResponse result = new PostMarkResponse();
		result.parse(rawResponse);
		return result;
	}
	
}
