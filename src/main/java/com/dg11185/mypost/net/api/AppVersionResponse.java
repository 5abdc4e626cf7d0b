/*
 * Reads an app version check reply into a status, a message and, on success, an AppVersionBean
 * built from the first entry of the objs array.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.db.bean.AppVersionBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionResponse extends ApiResponse {

	private String status;
	private String message;
	private AppVersionBean bean;

	public AppVersionBean getBean() {
		return bean;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * optString returns an empty string for a missing key, so status and message are never null
	 * after this call.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		this.status = json.optString("status");
		this.message = json.optString("message");
		// The bean is built only for a SUCCESS status, so getBean stays null for any other status.
		if ("SUCCESS".equals(status)) {
			JSONArray array = json.optJSONArray("objs");
			JSONObject obj = (JSONObject) array.get(0);
			bean = new AppVersionBean();
			bean.id = obj.optString("id");
			bean.appCode = obj.optString("appCode");
			bean.appName = obj.optString("appName");
			bean.targetName = obj.optString("versionName");
			bean.platform = obj.optString("platform");
			// The regex matches a backslash followed by n, so a literal two-character sequence in
			// the content, as in "fix\nbugs", becomes a real line break.
			bean.updateContent = obj.optString("content").replaceAll("\\\\n", "\n");
			bean.updateUrl = obj.optString("downloadUrl");
			bean.updateDate = obj.optString("updateDate");
			String ver = obj.optString("versionCode");
			String basic = obj.optString("basicVersionCode");
			// An absent versionCode gives an empty string here, and parseInt then throws
			// NumberFormatException, which is not a JSONException and leaves parseJson.
			bean.targetCode = Integer.parseInt(ver);
			bean.minCode = Integer.parseInt(basic);
		}
	}

}
