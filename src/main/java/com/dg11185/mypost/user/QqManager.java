/*
 * Wraps the Tencent QQ SDK in a lazily created single instance that handles login and Qzone
 * sharing. One Tencent client is made in the constructor and reused. The UI listeners are built on
 * first use and kept, and the getters hand them out. saveUserInfo stores a logged-in user in
 * AppSession and in preferences, then runs the action passed to the latest login call.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.util.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqManager {

    private static QqManager instance;
    private Tencent tencent;
    private IUiListener qzoneListener, qqListener;

    /**
     * Null until shareToQzone has run once.
     */
    public IUiListener getQzoneListener() {
        return qzoneListener;
    }

    /**
     * Null until login has run once.
     */
    public IUiListener getQqListener() {
        return qqListener;
    }

    /**
     * Action from the latest login call, run at the end of saveUserInfo.
     */
    private SimpleAction userEventManager;

    private QqManager() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainApp.getInstance());
    }

    public static QqManager getInstance() {
        // The instance is made on the first call and returned unchanged afterwards.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        instance = new QqManager();
    }

    /**
     * QQ登录：授权结果交给 qqListener，登录信息保存后执行 action
     */
    public void login(Activity activity, SimpleAction action) {
        // Replaced on each call, so only the action from the most recent login runs after saving.
        userEventManager = action;
        // Built once and reused by every later login.
        if (qqListener == null) {
            qqListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // 服务器没有QQ登录接口（代码中没有对应的请求），授权结果无处提交
                }

                @Override
                public void onError(UiError error) {
                    AppUtils.showToast("QQ登录失败：" + error.errorMessage);
                }

                @Override
                public void onCancel() {
                }
            };
        }
        tencent.login(activity, "all", qqListener);
    }

    public void shareToQzone(Activity activity, String title, String summary, String targetUrl, String imgUrl) {
        Bundle params = new Bundle();

        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);

        ArrayList<String> imgs = new ArrayList<>();
        // With no image given, a fixed default image URL is used, so imageUrl always holds exactly
        // one entry.
        if (imgUrl == null) {
            imgUrl = "http://img.app.example/imgs/default/logo.png";
        }
        imgs.add(imgUrl);
        params.putStringArrayList("imageUrl", imgs);

        if (qzoneListener == null) {
            // Built once with this manager passed in, and reused by later shares.
            qzoneListener = new QzoneShareListener(this);
        }

        tencent.shareToQzone(activity, params, qzoneListener);
    }

    final void saveUserInfo(UserInfo userInfo) {
        // The user is read back from the session after it is set, and the preference values come
        // from that read-back object.
        AppSession.getInstance().setUserInfo(userInfo);
        UserInfo user = AppSession.getInstance().getUser();
        AppSession.getInstance().setLoggedIn(true);

        SharedPreferences.Editor editor = AppSession.getInstance().getPreferences().edit();
        editor.putString("PRE_KEY_USER_ID", user.getUserId());
        editor.putString("PRE_KEY_USER_NAME", user.getUserName());
        editor.putString("PRE_KEY_USER_HEADIMG", user.getHeadImgUrl());
        editor.putString("PRE_KEY_MOBILEPHONE", user.getMobilePhone());
        editor.putString("PRE_KEY_USER_EMAIL", user.getEmail());
        editor.putString("PRE_KEY_USER_SEX", user.getSex());
        // commit writes synchronously, so the values are stored before the action below runs.
        editor.commit();

        // userEventManager is set by login(), so a login must start there before it is saved.
        userEventManager.perform();
    }
}
