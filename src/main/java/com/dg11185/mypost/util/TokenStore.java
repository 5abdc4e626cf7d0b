/*
 * Persists an OAuth2 access token's string in private SharedPreferences and rebuilds a token
 * object from it. Only the access_token value is written and read, so no other field of the token
 * survives a save and load.
 */
package com.dg11185.mypost.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权 token 的本地保存
 */
public class TokenStore {

    private static final String PREFERENCES_NAME = "preferences_weibo";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("access_token", token.getToken());
        // commit writes synchronously and blocks until stored, unlike apply.
        editor.commit();
    }

    public static Oauth2AccessToken loadToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();
        bundle.putString("access_token", preferences.getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(bundle);
    }
}
