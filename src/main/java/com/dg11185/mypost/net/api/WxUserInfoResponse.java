/*
 * Parses a WeChat user profile reply and maps its numeric sex code to a display string for
 * WeChatLoginRequest.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfoResponse extends ApiResponse {

	private String openId;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headImgUrl;
	private String privilege;
	private String unionId;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		// A code of 1 gives the first literal, and any other value, including 0 or 2, gives the
		// second.
		return sex == 1 ? "男" : "女";
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}
	
	public String getUnionId() {
		return unionId;
	}
	
	
	public void parseJson(JSONObject json) {
		try {
			if (json.getString("openid") == null) {
				AppUtils.logDebug("GetWxUserInfoHttpOut response:" + json.toString());
				return;
			}
			
			openId = json.getString("openid");
			nickname = json.getString("nickname");
			// sex is read as an int, so a non-numeric value throws and stops the fields after it.
			sex = json.getInt("sex");
			province = json.getString("province");
			city = json.getString("city");
			country = json.getString("country");
			headImgUrl = json.getString("headimgurl");
			privilege = json.getString("privilege");
			// unionId is read last, so any earlier missing key leaves it null, and
			// WeChatLoginRequest then sends a null unionid.
			unionId = json.getString("unionid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
