/*
 * Reads an avatar upload reply and, on success, the stored image path from the first entry of
 * objs.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserImgResponse extends ApiResponse {
	private String status;
	private String imgUrl;
	private String relativeUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getStatus() {
		return status;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			if (status.equals("SUCCESS")) {
				JSONArray objs = json.optJSONArray("objs");
				// The path from the reply is joined to a fixed image host prefix, so a path such
				// as u/1.jpg becomes that prefix followed by u/1.jpg.
				imgUrl = "http://img.app.example/" + objs.getJSONObject(0).getString("userImgUrl");
				// relativeUrl keeps the path without the prefix but has no getter.
				relativeUrl = objs.getJSONObject(0).getString("userImgUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
