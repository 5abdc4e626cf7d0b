package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the Weibo share API. See WeiboShareSDK: no Weibo app is installed.
 */
public interface IWeiboShareAPI {

    boolean registerApp();

    /** Sends a share (signing in with authInfo / token when needed); false when it could not be sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);

    /** Passes a Weibo answer carried by intent to handler; false when it carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
