package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a Weibo access token.
 */
public class Oauth2AccessToken {

    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** The token in a sign-in result (its "access_token" value, null when absent). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        // The SDK also reads uid, refresh_token and expires_in from the bundle; this stub keeps
        // only the token.
        return new Oauth2AccessToken(bundle == null ? null : bundle.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}
