/*
 * Requests "poster/getGoodWorksList.do" with no parameters and hands the JSON reply to a new
 * GoodWorksResponse for parsing. Every instance sends an identical request.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodWorksRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildGoodWorksResponse(rawResponse);
	}
	
	public GoodWorksRequest(){
		setPath("poster/getGoodWorksList.do");
	}
	
	protected GoodWorksResponse buildGoodWorksResponse(JSONObject rawResponse) throws JSONException{
		GoodWorksResponse result = new GoodWorksResponse();
		result.parse(rawResponse);
		return result;
	}

}
