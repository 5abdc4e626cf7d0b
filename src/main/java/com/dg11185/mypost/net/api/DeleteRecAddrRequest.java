/*
 * Builds a request to order/deleteRecAddr.do that removes one saved address of a user, and wraps
 * the raw JSON reply without reading any field.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class DeleteRecAddrRequest extends BaseRequest {

	public DeleteRecAddrRequest(String userId, long recAddrId) {
		setPath("order/deleteRecAddr.do");
		// The primitive id is boxed into a Long before it is added as a parameter.
		addParam("recAddrId", Long.valueOf(recAddrId), true);
		addParam("userId", userId, true);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		return toResponse(json);
	}

	protected DeleteRecAddrResponse toResponse(JSONObject json) {
		DeleteRecAddrResponse response = new DeleteRecAddrResponse();
		// No field is parsed; the reply object is only stored.
		response.setResponse(json);
		return response;
	}

}
