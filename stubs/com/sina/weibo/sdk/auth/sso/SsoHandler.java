package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the Weibo single-sign-on helper. No Weibo app is installed:
 * a sign-in fails at once (onWeiboException) and no activity result carries a Weibo answer.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        // Without a Weibo app the SDK falls back to a web sign-in; this stub fails at once.
        listener.onWeiboException(new WeiboException());
    }

    /** Passes a Weibo answer carried by an activity result to the listener of authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
