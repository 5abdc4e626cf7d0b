/*
 * Login entry screen that sends the user to phone login, registration, or WeChat, QQ and Weibo
 * authorization, and closes itself once the session reports a logged-in user. Phone login and
 * WeChat are started without a result, so onResume checks the session on every return and finishes
 * with RESULT_OK when it is logged in. QQ closes the screen through its SimpleAction callback
 * instead. Registration is started with request code 0, and onActivityResult turns its success
 * into a phone login. Other results are forwarded to the QQ and Weibo SDK handlers so they can
 * complete their authorization flows.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.TokenStore;
import com.dg11185.mypost.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.Tencent;

/**
 * Description:登录入口：手机号登录、注册、微信/QQ/微博登录
 * 有用户登录后返回 RESULT_OK
 */
public class StartLoginActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_login);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.login_title);
        findViewById(R.id.back_button).setOnClickListener(this);

        findViewById(R.id.normal_login_button).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页或微信登录回来时已登录则结束
        if (AppSession.getInstance().isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.normal_login_button:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.reg:
                // Request code 0 is matched in onActivityResult to continue with login after a
                // successful registration.
                startActivityForResult(new Intent(this, RegActivity.class), 0);
                break;
            case R.id.weixin:
                Intent intent = new Intent(this, WXEntryActivity.class);
                // The number 4097 is handed to WXEntryActivity only as an extra named requestCode.
                intent.putExtra("requestCode", 4097);
                startActivity(intent);
                break;
            case R.id.qq:
                QqManager.getInstance().login(this, new SimpleAction() {
                    @Override
                    public void perform() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            case R.id.weibo:
                // Weibo authorization only stores the token, so unlike QQ it neither sets a result
                // nor finishes this screen, and cancelling does nothing.
                WeiboAuthManager.getInstance().authorize(this, new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // 服务器没有微博登录接口，只保存授权 token（微博分享时使用）
                        TokenStore.saveToken(StartLoginActivity.this, Oauth2AccessToken.parseAccessToken(values));
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        AppUtils.showToast("微博登录失败");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功后用注册的手机号登录
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The phone number that the registration screen returned under telphone is passed on
            // to prefill the login screen.
            intent.putExtra("telphone", data.getStringExtra("telphone"));
            startActivity(intent);
            // Returning here keeps registration results from reaching the SDK handlers below.
            return;
        }
        Tencent.handleResultData(data, QqManager.getInstance().getQqListener());
        // The result is forwarded to the Weibo SSO handler only when the manager currently holds
        // one.
        SsoHandler ssoHandler = WeiboAuthManager.getInstance().getSsoHandler();
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
