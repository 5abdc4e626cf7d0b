/*
 * Lazily created single holder for Weibo SSO authorization. Each authorize call builds an
 * SsoHandler for the given activity and app settings, then starts authorization with the listener.
 * The latest handler stays available through getSsoHandler.
 */
package com.dg11185.mypost.user;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboAuthManager {

    private static WeiboAuthManager instance;

    private SsoHandler ssoHandler;

    private WeiboAuthManager() {

    }

    public static WeiboAuthManager getInstance() {
        if(instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        instance = new WeiboAuthManager();
    }

    /**
     * 微博授权登录，结果交给 listener
     */
    public void authorize(Activity activity, WeiboAuthListener listener) {
        // Replaces any previous handler, so getSsoHandler returns the one from the latest call.
        ssoHandler = new SsoHandler(activity, new AuthInfo(activity,
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""));
        ssoHandler.authorize(listener);
    }

    /**
     * Null until authorize() has run.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
