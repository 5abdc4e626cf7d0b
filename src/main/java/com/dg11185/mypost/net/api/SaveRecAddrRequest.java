/*
 * Builds either an add or a modify request for a receiving address, choosing the endpoint from the
 * id, and parses the reply into a RecAddrResponse.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRecAddrRequest extends BaseRequest {

	public SaveRecAddrRequest(String userId, String receiverName, String receiverTel, String areaNum, String postCode, String completeAddr, int isDefault, long recAddrId) {
		String path = "order/addRecAddr.do";
		// An id of -1 means a new address and selects order/addRecAddr.do; any other id, such as
		// 42, selects order/modifyRecAddr.do and is also sent as recAddrId.
		if (recAddrId != -1) {
			path = "order/modifyRecAddr.do";
		}
		setPath(path);
		// This test must match the path choice above, so a modify request always carries the id it
		// changes.
		if (recAddrId != -1) {
			addParam("recAddrId", Long.valueOf(recAddrId), true);
		}
		addParam("userId", userId, true);
		addParam("receiverName", receiverName, true);
		addParam("receiverTel", receiverTel, true);
		addParam("areaNum", areaNum, true);
		addParam("postCode", postCode, true);
		addParam("completeAddr", completeAddr, true);
		// isDefault is sent as a boxed int rather than a boolean.
		addParam("isDefault", Integer.valueOf(isDefault), true);
		// The timestamp is the construction time in milliseconds.
		addParam("timestamp", Long.valueOf(System.currentTimeMillis()), true);
	}
	
	@Override
	protected Object parseResponse(JSONObject json) throws JSONException {
		return toResponse(json);
	}

	protected RecAddrResponse toResponse(JSONObject json) throws JSONException {
		RecAddrResponse response = new RecAddrResponse();
		response.parseJson(json);
		return response;
	}

}
