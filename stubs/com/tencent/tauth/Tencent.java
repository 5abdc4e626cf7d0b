package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the QQ API object. No QQ app is
 * installed: a sign-in or share opens nothing and reports an error to its listener at once, and no activity
 * result carries a QQ answer.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Shares params (title, summary, targetUrl, imageUrl) to QZone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "未安装QQ"));
        }
    }

    /** Signs in with QQ (scope as "all"); with no QQ app the sign-in fails at once. */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "未安装QQ"));
        }
    }

    /** Passes a QQ answer carried by an activity result to listener; false when it carries none. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
