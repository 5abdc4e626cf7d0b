/*
 * Runs WeChat login for the app. onCreate hands the launching intent to the shared SDK object,
 * checks that the app is installed and new enough, and sends an OAuth authorization request when
 * launched with requestCode 4097. A successful authorization response delivered to onResp starts a
 * chain of three network requests: exchange the code for an access token, fetch the user profile,
 * then post that profile to the app's own login request. Each step is started from the success
 * listener of the one before it. Results go into the AppSession singleton (union id, user info,
 * timestamp, needPhoneBinding, logged-in flag), and a completed login is also written to shared
 * preferences through the editor held here.
 */
package com.dg11185.mypost.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.net.api.WeChatLoginRequest;
import com.dg11185.mypost.net.api.WeChatLoginResponse;
import com.dg11185.mypost.net.api.WxAccessTokenRequest;
import com.dg11185.mypost.net.api.WxAccessTokenResponse;
import com.dg11185.mypost.net.api.WxUserInfoRequest;
import com.dg11185.mypost.net.api.WxUserInfoResponse;
import com.dg11185.mypost.user.LoginActivity;
import com.dg11185.mypost.user.UserInfo;
import com.dg11185.mypost.util.AppUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * @describe 接收微信事件
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Obtained in onCreate and committed only in saveUserPrefs.
	 */
	private SharedPreferences.Editor editor;
	private IWXAPI wxApi = null;// 微信OpenAPI
	/**
	 * Stays -1 when the launching intent has no such extra; only 4097 triggers an authorization
	 * request.
	 */
	private int requestCode = -1;// 请求服务页面跳转过来的requestCode

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppSession.getInstance().setSplashShown(false);
		editor = AppSession.getInstance().getPreferences().edit();

		// An already logged-in session finishes before the intent reaches the SDK, so no request
		// or response in it is dispatched.
		if (AppSession.getInstance().isLoggedIn()) {
			finish();// 首先判断是否已经登录
			return;
		} else {
			wxApi = MainApp.getInstance().getWxApi();
			// handleIntent dispatches any request or response carried by the launching intent to
			// onReq or onResp below. This happens before the install and version checks.
			wxApi.handleIntent(this.getIntent(), this);
		}

		// Both failure branches open the login screen, then finish this activity.
		if (!isWeixinInstalled()) {
			AppUtils.showToast("当前系统没有安装微信");
			startLoginActivity();
			finish();
			return;
		} else if (!isWeixinApiSupported()) {
			AppUtils.showToast("当前微信版本过低");
			startLoginActivity();
			finish();
			return;
		}

		requestCode = getIntent().getIntExtra("requestCode", -1);
		// With any other value the activity stays open, to be closed by onResp or by the login
		// listeners.
		if (requestCode == 4097) {
			sendAuthRequest();// 发起微信OAuth2.0授权请求
			// Finishes right after sending, so this instance does not wait for the reply.
			finish();
		}
	}

	/**
	 * @describe 跳转到登陆页面
	 */
	private void startLoginActivity() {
		Intent it = new Intent(this, LoginActivity.class);
		// The login screen is given requestCode 4098 and started for result with code 102.
		it.putExtra("requestCode", 4098);
		startActivityForResult(it, 102);
	}

	/**
	 * @describe 是否安装微信APP
	 */
	private boolean isWeixinInstalled() {
		return wxApi.isWXAppInstalled();
	}

	/**
	 * @describe 微信版本是否支持所需的API
	 */
	private boolean isWeixinApiSupported() {
		// Support passes when the installed app reports an API level at or above this constant.
		final int minWxApiVersion = 0x21020001;
		return wxApi.getWXAppSupportAPI() >= minWxApiVersion;
	}

	/**
	 * @describe 发起微信OAuth2.0授权请求
	 */
	private void sendAuthRequest() {
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope grants the profile access that requestUserInfo needs later.
		req.scope = "snsapi_userinfo";
		// Appending the current millisecond time gives each request a different state value.
		req.state = "YOUR_WECHAT_APP_ID" + System.currentTimeMillis();
		wxApi.sendReq(req);
	}

	/**
	 * IWXAPIEventHandler接口的两个方法
	 */
	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only shown as a toast.
		AppUtils.showToast("onReq：" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any non-OK code, for example a cancelled or denied authorization, finishes at once;
		// ERR_OK keeps the activity open while the request chain runs.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 成功
			try {
				// The authorization code is valid only for the single token exchange that follows.
				String code = ((SendAuth.Resp) resp).code;
				requestAccessToken(code);// 向微信获取access_token
			} catch (Exception e) {

			}
			break;

		default:
			finish();
			break;
		}
	}

	/**
	 * @param code
	 *            用户同意授权之后返回的授权码
	 * @describe 向微信获取access_token
	 */
	private void requestAccessToken(String code) {
		// Sends the app id, app secret and authorization code with the authorization_code grant
		// type; the reply carries the access token and openid.
		WxAccessTokenRequest mWxAccessTokenRequest = new WxAccessTokenRequest("YOUR_WECHAT_APP_ID",
				"YOUR_WX_APP_SECRET", code, "authorization_code");
		       // On success the token and openid go straight to requestUserInfo; on error only a
		       // toast is shown and the activity is not finished.
		       mWxAccessTokenRequest
				.setListener(new ResponseListener<WxAccessTokenResponse>() {
					@Override
					public void onSuccess(WxAccessTokenResponse accessTokenResponse) {
						// 向微信获取用户信息
						requestUserInfo(accessTokenResponse.getAccessToken(), accessTokenResponse.getOpenId());
					}

					@Override
					public void onError(String message) {
						AppUtils.showToast("向微信获取access_token:" + message);
					}
				});// 向微信获取access_token请求的返回监听

		RequestSender.send(mWxAccessTokenRequest);

	}

	/**
	 * @param access_token
	 *            调用凭证
	 * @param openid
	 *            普通用户的标识，对当前开发者帐号唯一
	 * @describe 向微信获取用户信息
	 */
	final void requestUserInfo(String access_token, String openid) {
		// Second step of the chain: on success the whole profile response is passed on to
		// loginWithUserInfo.
		WxUserInfoRequest mWxUserInfoRequest = new WxUserInfoRequest(access_token, openid);
		mWxUserInfoRequest.setListener(new ResponseListener<WxUserInfoResponse>() {
			@Override
			public void onSuccess(WxUserInfoResponse userInfoResponse) {
				loginWithUserInfo(userInfoResponse);
			}

			@Override
			public void onError(String message) {
				AppUtils.showToast(message);
			}
		});// 微信获取用户信息请求的返回监听
		RequestSender.send(mWxUserInfoRequest);
	}

	/**
	 * @param userInfoResponse
	 *            获取微信资料的请求成功返回的实体类
	 * @describe 微信登录
	 */
	private void loginWithUserInfo(WxUserInfoResponse userInfoResponse) {
		// The union id is stored before the server login, so it stays set even if that request
		// fails.
		AppSession.getInstance().setUnionId(userInfoResponse.getUnionId());

		// Builds a provisional user from the WeChat nickname, avatar and sex. It is replaced if
		// the server returns its own user.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userInfoResponse.getNickname());
		userInfo.setHeadImgUrl(userInfoResponse.getHeadImgUrl());
		userInfo.setSex(userInfoResponse.getSex());
		AppSession.getInstance().setUserInfo(userInfo);


		// The full profile response is sent to the app's server login.
		WeChatLoginRequest mWeChatLoginRequest = new WeChatLoginRequest(userInfoResponse);
		mWeChatLoginRequest.setListener(new ResponseListener<WeChatLoginResponse>() {
			@Override
			public void onSuccess(WeChatLoginResponse response) {
				// The timestamp is stored on every successful reply, whatever the user outcome.
				AppSession.getInstance().setTimestamp(response.getTimestamp());
				if (response.getUser() != null) {
					AppSession.getInstance().setUserInfo(response.getUser());
					String phoneString = AppSession.getInstance().getUser().getMobilePhone();
					// A phone counts as missing when it is null, empty, or the literal text
					// "null". Such a user is marked for phone binding and the activity finishes
					// without saving preferences or setting the logged-in flag.
					if (phoneString == null || phoneString.equals("") || phoneString.equals("null")) {
						AppSession.getInstance().needPhoneBinding = true;
						finish();
					} else {
						AppSession.getInstance().needPhoneBinding = false;
						finishLogin();
					}
				} else {
					// A reply with no user is also treated as needing phone binding.
					AppSession.getInstance().needPhoneBinding = true;
					finish();
				}
			}

			@Override
			public void onError(String message) {
				// The provisional profile set above stays in the session after an error.
				AppUtils.showToast(message);
				finish();
			}
		});
		RequestSender.send(mWeChatLoginRequest);
	}

	/**
	 * This is the only path that persists the login. It is reached when the server user already
	 * has a phone number.
	 */
	final void finishLogin() {
		saveUserPrefs();
		finish();
	}

	/**
	 * @describe 保存用户信息
	 */
	private void saveUserPrefs() {
		// Sets the session flag, then copies six fields of the session user into preferences under
		// fixed keys. commit writes synchronously.
		AppSession.getInstance().setLoggedIn(true);
		UserInfo userInfo = AppSession.getInstance().getUser();
		editor.putString("PRE_KEY_USER_ID", userInfo.getUserId());
		editor.putString("PRE_KEY_USER_NAME", userInfo.getUserName());
		editor.putString("PRE_KEY_USER_HEADIMG", userInfo.getHeadImgUrl());
		editor.putString("PRE_KEY_MOBILEPHONE", userInfo.getMobilePhone());
		editor.putString("PRE_KEY_USER_EMAIL", userInfo.getEmail());
		editor.putString("PRE_KEY_USER_SEX", userInfo.getSex());
		editor.commit();
	}
}
