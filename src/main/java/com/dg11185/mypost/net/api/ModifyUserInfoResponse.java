/*
 * Reads a profile update reply and, on success, rebuilds a UserInfo from the first entry of objs,
 * fixing up the head photo address.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoResponse extends ApiResponse {
	private String status;
	private UserInfo user;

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
				JSONArray objs = json.optJSONArray("objs");
				JSONObject obj = objs.getJSONObject(0);
				// The user is assigned before its fields are read, so a JSONException on a later
				// key leaves a partly filled user that getUser still returns.
				user = new UserInfo();
				user.setUserId(obj.getString("id"));
				// weChatId is optional; username, telphone, sex, email, headPhotoUrl and
				// createTime are read with getString and throw when missing.
				if (obj.has("weChatId")) {
					user.setAuthToken(obj.getString("weChatId"));
				}
				user.setUserName(obj.getString("username"));
				user.setMobilePhone(obj.getString("telphone"));
				user.setSex(obj.getString("sex"));
				user.setEmail(obj.getString("email"));
				if (obj.getString("headPhotoUrl") != null) {
					if (obj.getString("headPhotoUrl").indexOf("http") == -1) {
						user.setHeadImgUrl("http://img.app.example/" + obj.getString("headPhotoUrl"));
					} else {
						user.setHeadImgUrl(obj.getString("headPhotoUrl"));
					}
				}
				// The account creation time is stored as the user's extra info.
				user.setExtraInfo(obj.getString("createTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
