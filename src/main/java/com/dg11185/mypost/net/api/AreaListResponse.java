/*
 * Parses an area-list reply into its status string and one AreaBean per element of "objs", in
 * array order.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.user.bean.AreaBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListResponse extends ApiResponse {

	private String status;
	private ArrayList<AreaBean> areas;

	public String getStatus() {
		return status;
	}

	public ArrayList<AreaBean> getAreas() {
		return areas;
	}

	/**
	 * Each element of "objs" becomes one AreaBean; without "objs" the list is empty.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		// optString gives a default instead of throwing when "status" is missing.
		status = json.optString("status");
		// A fresh list on each parse, so getAreas is non-null afterwards and never keeps areas
		// from an earlier parse.
		areas = new ArrayList<>();
		JSONArray objs = json.optJSONArray("objs");
		if (objs != null) {
			for (int i = 0; i < objs.length(); i++) {
				AreaBean area = new AreaBean();
				// getJSONObject throws if an element is not an object, ending the parse with the
				// list only partly filled.
				area.parse(objs.getJSONObject(i));
				areas.add(area);
			}
		}
	}

}
