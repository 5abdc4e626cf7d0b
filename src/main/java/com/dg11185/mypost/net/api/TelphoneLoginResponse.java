/*
 * Reads a phone login reply and, on success, the server timestamp and a UserInfo built from the
 * first entry of objs.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelphoneLoginResponse extends ApiResponse {
	private String status;
	private String timestamp;
	private UserInfo user;

	public String getTimestamp() {
		return timestamp;
	}

	public String getStatus() {
		return status;
	}

	public UserInfo getUser() {
		return user;
	}

	public void parseJson(JSONObject json) {
		try {
			status = json.getString("status");
			// Everything after status is read only for SUCCESS; otherwise timestamp and user stay
			// null.
			if (status.equals("SUCCESS")) {
				timestamp = json.getString("timestamp");
				JSONArray objs = json.optJSONArray("objs");
				JSONObject obj = objs.getJSONObject(0);
				// The user is assigned before its fields are read, so a later missing key leaves a
				// partly filled user that getUser returns.
				user = new UserInfo();
				user.setUserId(obj.getString("id"));
				if (obj.has("weChatId")) {
					user.setAuthToken(obj.getString("weChatId"));
				}
				user.setUserName(obj.getString("username"));
				user.setMobilePhone(obj.getString("telphone"));
				user.setSex(obj.getString("sex"));
				user.setEmail(obj.getString("email"));
				// headPhotoUrl is required here, and a missing key stops parsing before the photo
				// and creation time are set.
				String headImgUrl = obj.getString("headPhotoUrl");
				// A path without http gets the fixed image host prefix; a full address is kept
				// unchanged.
				if (headImgUrl.indexOf("http") == -1) {
					user.setHeadImgUrl("http://img.app.example/" + headImgUrl);
				} else {
					user.setHeadImgUrl(headImgUrl);
				}
				// createTime is read unconditionally here, while the WeChat login reply only reads
				// it when present.
				user.setExtraInfo(obj.getString("createTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
