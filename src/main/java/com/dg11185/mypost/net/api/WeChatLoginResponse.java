/*
 * Reads a WeChat login or registration reply and, on success, the server timestamp and a UserInfo
 * built from the first entry of objs.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginResponse extends ApiResponse {
	private String status;
	private String timestamp;
	private UserInfo user;

	public String getTimestamp() {
		return timestamp;
	}

	public UserInfo getUser() {
		return user;
	}

	public String getStatus() {
		return status;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			if (status.equals("SUCCESS")) {
				timestamp = json.getString("timestamp");
				JSONArray objs = json.optJSONArray("objs");
				// A SUCCESS reply with a missing or empty objs array keeps status and timestamp
				// but leaves user null.
				if (objs != null && objs.length() > 0) {
					JSONObject obj = objs.getJSONObject(0);
					// The user is assigned before its fields are read, so a missing required key
					// leaves a partly filled user that getUser returns.
					user = new UserInfo();
					user.setUserId(obj.getString("id"));
					if (obj.has("weChatId")) {
						user.setAuthToken(obj.getString("weChatId"));
					}
					user.setUserName(obj.getString("username"));
					user.setMobilePhone(obj.getString("telphone"));
					user.setEmail(obj.getString("email"));
					user.setSex(obj.getString("sex"));
					// headPhotoUrl is required here, and a missing one stops parsing before the
					// photo and creation time are set.
					String headImgUrl = obj.getString("headPhotoUrl");
					// A value without http is treated as a path and gets the fixed image host
					// prefix; a full address is kept unchanged.
					if (headImgUrl.indexOf("http") == -1) {
						user.setHeadImgUrl("http://img.app.example/" + headImgUrl);
					} else {
						user.setHeadImgUrl(headImgUrl);
					}
					// createTime is optional in this reply, unlike the phone login reply, where
					// its absence stops parsing.
					if (obj.has("createTime")) {
						user.setExtraInfo(obj.getString("createTime"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
