package com.dg11185.mypost.user;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboAuthManager {

    private static WeiboAuthManager instance;

    private SsoHandler ssoHandler;

    private WeiboAuthManager() {

    }

    /**
     * Lazily made on first use with no lock; call it from one thread.
     */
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
     * Nothing in this class assigns the handler, so this returns null unless set elsewhere.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
