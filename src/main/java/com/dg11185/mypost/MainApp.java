/*
 * Application class that keeps a static reference to itself and, on start, sets up storage,
 * session, WeChat, the photo edit SDK and push.
 */
package com.dg11185.mypost;

import android.support.multidex.MultiDexApplication;

import com.dg11185.mypost.util.AppStorage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.k;

import us.renbenix.edit.sdk.PGEditImageLoader;
import us.renbenix.edit.sdk.base.PGEditSDK;

public class MainApp extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MainApp instance;

    public static MainApp getInstance() {
        return instance;
    }

    private IWXAPI wxApi;
    private k pushClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because later setup steps call getInstance.
        instance = this;
        // 初始化本地存储类
        AppStorage.createInstance();
        // 注册微信功能
        registerWeChat();
        // 初始化 AppSession
        AppSession.getInstance().init(0);
        AppStorage.getInstance();
        // 初始化本地存储类
        AppStorage.createInstance();
        // 初始化图片加载器
        PGEditImageLoader.initImageLoader(getInstance());
        // 初始化PGEditSDK
        PGEditSDK.instance().initSDK(getInstance());
        // 初始化友盟推送功能
        pushClient = k.a(this);
        pushClient.g();
        pushClient.a();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 注册微信API
     */
    public void registerWeChat() {
        getWxApi().registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Creates the WeChat API object on first use and returns the same one afterwards;
     * registerWeChat also goes through here.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        return wxApi;
    }
}
