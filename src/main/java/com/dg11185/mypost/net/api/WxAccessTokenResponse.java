/*
 * Holds the token fields of a WeChat access token reply, of which only the access token and open
 * id can be read back.
 */
package com.dg11185.mypost.net.api;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAccessTokenResponse extends ApiResponse {

	private String accessToken;
	private String expiresIn;
	private String refreshToken;
	private String openId;
	private String scope;

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}
	
	public void parseJson(JSONObject json) {
		try {
			// Fields are read in order and a missing key stops the rest; a reply with only an
			// error code leaves every field null.
			accessToken = json.getString("access_token");
			expiresIn = json.getString("expires_in");
			refreshToken = json.getString("refresh_token");
			openId = json.getString("openid");
			scope = json.getString("scope");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
