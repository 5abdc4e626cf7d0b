package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the UMeng push SDK (not served by any registry), under the obfuscated name the app
 * uses: the push client of the app. a(Context) gives the one client; the app then calls g() and
 * a() to start push. No push service is reachable, so starting does nothing and no message arrives.
 */
public class k {

    private static k instance;

    private k() {
    }

    public static synchronized k a(Context context) {
        if (instance == null) {
            instance = new k();
        }
        return instance;
    }

    public void g() {
    }

    public void a() {
    }
}
