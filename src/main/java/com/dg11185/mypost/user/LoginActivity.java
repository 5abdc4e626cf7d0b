/*
 * Phone-and-password login screen. login() checks the input locally, sends a TelphoneLoginRequest,
 * and on a good reply stores the timestamp and user, sets the session's logged-in flag and returns
 * RESULT_OK. Registration and password reset both open RegActivity for a result. Any phone number
 * it sends back fills the account field and clears the password.
 */
package com.dg11185.mypost.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.net.api.TelphoneLoginRequest;
import com.dg11185.mypost.net.api.TelphoneLoginResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

/**
 * Description:手机号+密码登录页面，可进入注册、找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit, pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.login_title);
        findViewById(R.id.back_button).setOnClickListener(this);

        accountEdit = (EditText) findViewById(R.id.login_account);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);
        // 从注册页过来时带入注册的手机号
        accountEdit.setText(getIntent().getStringExtra("telphone"));
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.forget_pwd:
                // Same RegActivity as registration, switched into reset mode by this extra.
                Intent intent = new Intent(this, RegActivity.class);
                intent.putExtra("forgetPwd", true);
                // Request codes 1 and 0 are not told apart in onActivityResult; both results
                // refill the phone field.
                startActivityForResult(intent, 1);
                break;
            case R.id.login_register:
                startActivityForResult(new Intent(this, RegActivity.class), 0);
                break;
        }
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String telphone = accountEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString();
        if (!AppUtils.isMobileNumber(telphone)) {
            AppUtils.showToast("请输入正确的手机号码");
            return;
        }
        if (password.length() == 0) {
            AppUtils.showToast("请输入密码");
            return;
        }
        // Both listener callbacks dismiss this progress on every path.
        showProgress("正在登录...");
        TelphoneLoginRequest request = new TelphoneLoginRequest(telphone, password);
        request.setListener(new ResponseListener<TelphoneLoginResponse>() {
            @Override
            public void onSuccess(TelphoneLoginResponse response) {
                dismissProgress();
                // Needs both a SUCCESS status and a non-null user; any other reply, including a
                // server error status, shows the wrong-credentials toast.
                if ("SUCCESS".equals(response.getStatus()) && response.getUser() != null) {
                    // Timestamp and user are stored before the logged-in flag is set, so the flag
                    // never turns on without a user in the session.
                    AppSession.getInstance().setTimestamp(response.getTimestamp());
                    saveUser(response.getUser());
                    AppSession.getInstance().setLoggedIn(true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToast("手机号或密码错误");
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgress();
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    /**
     * 保存登录用户：写入 AppSession 和 PRE_KEY_* 偏好设置
     */
    static void saveUser(UserInfo user) {
        // Static and package-visible, so it needs no activity instance; it updates the in-memory
        // session first, then the stored preferences.
        AppSession.getInstance().setUserInfo(user);
        SharedPreferences.Editor editor = AppSession.getInstance().getPreferences().edit();
        editor.putString("PRE_KEY_USER_ID", user.getUserId());
        editor.putString("PRE_KEY_USER_NAME", user.getUserName());
        editor.putString("PRE_KEY_USER_HEADIMG", user.getHeadImgUrl());
        editor.putString("PRE_KEY_MOBILEPHONE", user.getMobilePhone());
        editor.putString("PRE_KEY_USER_EMAIL", user.getEmail());
        editor.putString("PRE_KEY_USER_SEX", user.getSex());
        // commit() writes synchronously and blocks the calling thread until the preferences are
        // saved.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册或重置密码成功后，带回手机号
        if (resultCode == RESULT_OK) {
            // Expects a result Intent; RegActivity's finishWithTelphone always sends one with
            // RESULT_OK.
            accountEdit.setText(data.getStringExtra("telphone"));
            pwdEdit.setText("");
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
