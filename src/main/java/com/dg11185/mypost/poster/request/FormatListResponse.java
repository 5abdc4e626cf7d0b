/*
 * Turns a format-list reply into FormatBean objects, one per element of "objs" and in array order,
 * built only when status is "SUCCESS".
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.FormatBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatListResponse extends ApiResponse {

	public String status;

	/**
	 * Created empty, so a non-success reply leaves an empty list rather than null; a second parse
	 * call appends to it.
	 */
	public List<FormatBean> formats = new ArrayList<FormatBean>();

	public void parse(JSONObject rawResponse) throws JSONException {
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")) {
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			for (int i = 0; i < arrayObjs.length(); i++) {
				FormatBean format = new FormatBean();
				format.parse(arrayObjs.optJSONObject(i));
				formats.add(format);
			}
		}
	}
	
}
