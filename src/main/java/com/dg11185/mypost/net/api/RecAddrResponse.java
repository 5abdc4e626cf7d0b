/*
 * Parses the first entry of an address save reply into a RecAddrBean.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecAddrResponse extends ApiResponse {

	private RecAddrBean recAddr;

	public RecAddrBean getRecAddr() {
		return recAddr;
	}
	
	public void parseJson(JSONObject json) throws JSONException {
		JSONArray objs = json.optJSONArray("objs");
		// Without an objs array, recAddr stays null; with one, only index 0 is read and an empty
		// array makes get(0) throw JSONException.
		if (objs != null) {
			JSONObject recAddrObj = (JSONObject) objs.get(0);
			recAddr = new RecAddrBean();
			recAddr.parse(recAddrObj);
		}
	}

}
