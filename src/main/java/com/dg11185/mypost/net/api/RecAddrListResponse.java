/*
 * Parses the objs array of an address list reply into RecAddrBean objects, one per entry and in
 * reply order, each filled by its own parse method.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecAddrListResponse extends ApiResponse {

	ArrayList<RecAddrBean> recAddrList;

	public void parseJson(JSONObject json) throws JSONException {
		// getJSONArray throws when objs is missing, and the exception passes out of parseJson.
		JSONArray objs = json.getJSONArray("objs");
		// An empty objs array leaves recAddrList null rather than an empty list, so callers of
		// getRecAddrList must handle null.
		if (objs.length() > 0) {
			recAddrList = new ArrayList<RecAddrBean>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject recAddrObj = (JSONObject) objs.get(i);
				RecAddrBean recAddr = new RecAddrBean();
				recAddr.parse(recAddrObj);
				recAddrList.add(recAddr);
			}
		}
	}

	public ArrayList<RecAddrBean> getRecAddrList() {
		return recAddrList;
	}

}
