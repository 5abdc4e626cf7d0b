/*
 * Holds process-wide login state in a singleton that is created on first use. init records the
 * start tab and rebuilds the user from SharedPreferences; later calls read or replace the user,
 * the login flag, the server timestamp and the union id. This class only reads the stored user
 * keys. getAspectRatio is a separate static lookup of page height-to-width ratios by DIY category.
 */
package com.dg11185.mypost;

import android.content.Context;
import android.content.SharedPreferences;

import com.dg11185.mypost.user.UserInfo;

/**
 * 会话信息：当前用户、登录状态、登录时间戳、微信 unionId、首页标签，以及保存登录信息的 SharedPreferences
 */
public class AppSession {

    private static AppSession instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    // 同一份用户信息保存在这里，QqManager 和 WXEntryActivity 登录后写入
    private static final String PREFS_NAME = "preferences_user";

    private UserInfo user;
    /**
     * Set true only when restoreUser finds a user id, or through setLoggedIn.
     */
    private boolean loggedIn = false;
    private String timestamp;
    private String unionId;
    private int currentTab = 0;
    /**
     * Starts true; see isUseAppServer for when it is turned off.
     */
    private boolean useAppServer = true;
    private boolean splashShown = false;

    public boolean needPhoneBinding = false;

    /**
     * 启动时调用：记下首页标签，并从 SharedPreferences 恢复已登录的用户
     */
    public void init(int tab) {
        currentTab = tab;
        // Must run when MainApp.getInstance() can already return the application, because
        // restoreUser opens the preferences through it.
        restoreUser();
    }

    private void restoreUser() {
        SharedPreferences prefs = getPreferences();
        String userId = prefs.getString("PRE_KEY_USER_ID", null);
        // An empty id counts the same as a missing one: the user is cleared and the flag turned
        // off, even if setLoggedIn(true) was called earlier.
        if (userId == null || userId.length() == 0) {
            user = null;
            loggedIn = false;
            return;
        }
        // Only the id decides login; any of the other stored fields may come back null.
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserName(prefs.getString("PRE_KEY_USER_NAME", null));
        info.setHeadImgUrl(prefs.getString("PRE_KEY_USER_HEADIMG", null));
        info.setMobilePhone(prefs.getString("PRE_KEY_MOBILEPHONE", null));
        info.setEmail(prefs.getString("PRE_KEY_USER_EMAIL", null));
        info.setSex(prefs.getString("PRE_KEY_USER_SEX", null));
        user = info;
        loggedIn = true;
    }

    public SharedPreferences getPreferences() {
        return MainApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 登录标记已置位但用户信息丢失时，需要重新读取
    public boolean needsRefresh() {
        // Becomes true when setLoggedIn(true) or a restore left the flag on but setUserInfo(null)
        // removed the user; refresh(true) then rebuilds it from preferences.
        return loggedIn && user == null;
    }

    public void refresh(boolean reloadUser) {
        // refresh(false) changes nothing.
        if (reloadUser) {
            restoreUser();
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    /**
     * 未登录（还没有服务器下发的时间戳）时返回当前时间，请求参数不能为 null
     */
    public String getTimestamp() {
        // While unset, each call returns a fresh millisecond value, so two calls can differ. Once
        // setTimestamp stores a non-null value, that value is returned every time.
        if (timestamp == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setSplashShown(boolean splashShown) {
        this.splashShown = splashShown;
    }

    /**
     * 是否请求本应用的服务器：是则请求参数需要签名（微信接口的请求会临时关闭）
     */
    public boolean isUseAppServer() {
        return useAppServer;
    }

    public void setUseAppServer(boolean useAppServer) {
        this.useAppServer = useAppServer;
    }

    /**
     * 各类作品页面的高宽比（按 DIY 类别），取自上传页面生成 PDF 时的页面尺寸（单位 pt）
     * 9 为方形摆台
     */
    public static float getAspectRatio(int categoryId) {
        // Returns height over width in pt. For example, case 1 gives 283.46 / 419.5208 ≈ 0.6757,
        // and case 7 gives (402.5132 - 25.5114) / 668.9656 ≈ 0.5636. Any unlisted id, 5 included,
        // falls back to 1.
        switch (categoryId) {
            case 1:     // 明信片
                return 283.46f / 419.5208f;
            case 2:     // 同学录
                return 566.92f / 566.92f;
            case 3:     // 照片书（内页）
                return 603.7698f / 405.3478f;
            case 4:     // 台历
                return 603.7698f / 422.3554f;
            case 6:     // 照片冲印
                return 439.363f / 331.6482f;
            case 7:     // 摆台（长方形），底部留出 25.5114 写页眉
                return (402.5132f - 25.5114f) / 668.9656f;
            case 8:     // 海报
                return 1227.3818f / 867.3876f;
            case 9:     // 摆台（方形）
                return (572.5892f - 25.5114f) / 555.5816f;
            default:
                return 1f;
        }
    }
}
