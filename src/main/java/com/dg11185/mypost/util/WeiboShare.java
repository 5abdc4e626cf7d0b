/*
 * Shares a web page to Weibo as one multi-message holding text, a link card and an image, through
 * a lazily created singleton that registers the app with the Weibo SDK. shareWebpage first fetches
 * the image with Universal Image Loader and then calls shareWithBitmap. That method falls back to
 * the app logo, attaches the saved OAuth token and saves any token returned by the authorization
 * flow.
 */
package com.dg11185.mypost.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare {
	private static WeiboShare instance;
	
	/**
	 * Built once per instance and passed to every sendRequest call together with the saved token.
	 */
	private AuthInfo authInfo = new AuthInfo(MainApp.getInstance(),
			"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
	private IWeiboShareAPI shareApi;
	
	/**
	 * 微博分享相关类
	 */
	private WeiboShare() {
		shareApi = WeiboShareSDK.createWeiboAPI(MainApp.getInstance(), "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
	}
	
	/**
	 * Creation, and with it registerApp, happens only on the first call.
	 */
	public static WeiboShare getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	private static void createInstance() {
		instance = new WeiboShare();
	}
	
	/**
	 * 获取图片后开始微博分享
	 */
	public void shareWebpage(final Activity activity, final String title, final String text, String imgUrl, final String webpageUrl) {
		// Both success and failure go on to shareWithBitmap, a failure with a null bitmap; a
		// cancelled load shares nothing.
		ImageLoader.getInstance().loadImage(
				imgUrl,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						shareWithBitmap(activity, title, text, null, webpageUrl);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						shareWithBitmap(activity, title, text, loadedImage, webpageUrl);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
	}

	/**
	 * 像微博分享传递text与各种网络资源，最后由微博来显示内容
	 * @param webpageUrl web链接
	 */
	public void shareWithBitmap(Activity activity, String title, String text, Bitmap bmp, String webpageUrl) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = createTextObject(text);
		weiboMessage.mediaObject  = createWebpageObject(title, text, webpageUrl);
		// A null bitmap from a failed load is replaced by the logo; if decoding that also gives
		// null, the message goes out without an image object.
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.login_logo);
		}
		if (bmp != null) {
			Bitmap bMapThumb = AppUtils.lightenBitmap(bmp);
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bMapThumb);
			weiboMessage.imageObject = imageObject;
		}
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction identifier.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		Oauth2AccessToken token = TokenStore.loadToken(MainApp.getInstance());
		// Without a saved token, an empty string is sent.
		String tokenStr = token != null ? token.getToken() : "";
		
		shareApi.sendRequest(activity, request, authInfo, tokenStr, new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {}
			
			@Override
			public void onComplete(Bundle bundle) {
				// Only a completed authorization changes saved state: the returned bundle is
				// parsed and replaces the stored token, while errors and cancellation are ignored.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                TokenStore.saveToken(MainApp.getInstance(), newToken);
			}
			
			@Override
			public void onCancel() {}
		});
	}

	private TextObject createTextObject(String text) {
		TextObject object = new TextObject();
		object.text = text;
		return object;
	}

	/**
	 * The card thumbnail is always the lightened logo, whatever bitmap shareWebpage loaded, and
	 * each card gets a new GUID as its identifier.
	 */
	private WebpageObject createWebpageObject(String title, String description, String actionUrl) {
		WebpageObject object = new WebpageObject();
		object.identify = Utility.generateGUID();
		object.title = title;
		object.description = description;
		
		Bitmap bMap = BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.login_logo);
		Bitmap bMapThumb = AppUtils.lightenBitmap(bMap);
		object.setThumbImage(bMapThumb);
		object.actionUrl = actionUrl;
		object.defaultText = "Webpage 默认文案";
		return object;
	}

	public IWeiboShareAPI getShareApi() {
		return shareApi;
	}
	
}
