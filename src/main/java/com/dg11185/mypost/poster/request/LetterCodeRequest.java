/*
 * Requests "common/getLetterCode.do" without parameters. The reply goes to a new
 * LetterCodeResponse, whose parse method pulls out the codes.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterCodeRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildLetterCodeResponse(rawResponse);
	}

	public LetterCodeRequest(){
		setPath("common/getLetterCode.do");
	}
	
	protected LetterCodeResponse buildLetterCodeResponse(JSONObject rawResponse) throws JSONException{
		LetterCodeResponse result = new LetterCodeResponse();
		result.parse(rawResponse);
		return result;
	}
	
}
