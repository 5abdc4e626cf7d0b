/*
 * Builds the print-way lookup for one work: it sends worksId to "poster/getPrintWayList.do" on a
 * base URL set here and parses the reply into a PrintWayResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintWayRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildPrintWayResponse(rawResponse);
	}

	public PrintWayRequest(long worksId){
		setBaseUrl("http://service-api.example/");
		setPath("poster/getPrintWayList.do");
		addParam("worksId", worksId, true);
	}

	protected PrintWayResponse buildPrintWayResponse(JSONObject rawResponse) throws JSONException{
		PrintWayResponse result = new PrintWayResponse();
		result.parse(rawResponse);
		return result;
	}

}
