/*
 * One form serves both sign-up and password reset, switched by the forgetPwd extra. The code
 * button requests an SMS code and, on success, keeps the server timestamp and starts a countdown
 * thread whose ticks reach the UI through handler. Submitting checks the form locally, then
 * verifies the code with that timestamp, and only a verified code leads to register or
 * modifyPassword. Either success returns the phone number to the caller, and the progress shown
 * when submitting is dismissed at every end of this request chain.
 */
package com.dg11185.mypost.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.net.api.GetTelCheckCodeRequest;
import com.dg11185.mypost.net.api.GetTelCheckCodeResponse;
import com.dg11185.mypost.net.api.ModifyLoginPwdRequest;
import com.dg11185.mypost.net.api.ModifyLoginPwdResponse;
import com.dg11185.mypost.net.api.TelphoneRegisterRequest;
import com.dg11185.mypost.net.api.TelphoneRegisterResponse;
import com.dg11185.mypost.net.api.VerifyTelCheckCodeRequest;
import com.dg11185.mypost.net.api.VerifyTelCheckCodeResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

/**
 * Description:手机号注册页面；带 forgetPwd 时为找回密码（验证码验证后重设密码）
 * 成功后返回 RESULT_OK，带 "telphone"
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {

    private boolean forgetPwd;
    private EditText telEdit, codeEdit, pwdEdit;
    private TextView codeButton;
    private CompoundButton protocolCheck;
    private String codeTimestamp; // 获取验证码时服务器返回的时间戳，验证时回传
    private Thread countdownThread;
    /**
     * Seconds left before a new code may be requested; changed only in handler and startCountdown,
     * both on the main thread.
     */
    private int countdown;

    // 倒计时：RegCountdownTask 每秒发送一次 what=1
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what=1 is handled. Starting from 60, the first tick shows 59, and the tick that
            // brings it to 0 resets the button through stopCountdown.
            if (msg.what == 1) {
                countdown--;
                if (countdown > 0) {
                    codeButton.setText(countdown + "秒后重发");
                } else {
                    // Interrupts the countdown thread and re-enables the button, so the user can
                    // ask for a new code.
                    stopCountdown();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        forgetPwd = getIntent().getBooleanExtra("forgetPwd", false);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(forgetPwd ? R.string.reg_forget_pwd_title : R.string.reg_title);
        findViewById(R.id.back_button).setOnClickListener(this);

        telEdit = (EditText) findViewById(R.id.login_account);
        codeEdit = (EditText) findViewById(R.id.check_code_edit);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);
        codeButton = (TextView) findViewById(R.id.code_button);
        codeButton.setOnClickListener(this);
        protocolCheck = (CompoundButton) findViewById(R.id.protocol_radiobtn);
        findViewById(R.id.protocol_text).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        // 找回密码不需要同意用户协议
        if (forgetPwd) {
            // Hides the agreement row; isFormValid likewise skips the checkbox when forgetPwd is
            // set.
            findViewById(R.id.agree_protocol_linear_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.code_button:
                requestCheckCode();
                break;
            case R.id.protocol_text:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.register_btn:
                if (isFormValid()) {
                    verifyCheckCode();
                }
                break;
        }
    }

    private void requestCheckCode() {
        String telphone = telEdit.getText().toString().trim();
        if (!AppUtils.isMobileNumber(telphone)) {
            AppUtils.showToast("请输入正确的手机号码");
            return;
        }
        // Disabled while the request runs so repeated taps don't send twice; failure re-enables
        // it, and success leaves it off until the countdown ends.
        codeButton.setEnabled(false);
        // The purpose string sent with the request depends on the mode.
        GetTelCheckCodeRequest request = new GetTelCheckCodeRequest(telphone, forgetPwd ? "modifyPwd" : "register");
        request.setListener(new ResponseListener<GetTelCheckCodeResponse>() {
            @Override
            public void onSuccess(GetTelCheckCodeResponse response) {
                if ("SUCCESS".equals(response.getStatus())) {
                    // Kept for verifyCheckCode, and also lets isFormValid pass its 'get a code
                    // first' check.
                    codeTimestamp = response.getTimestamp();
                    AppUtils.showToast("验证码已发送");
                    startCountdown();
                } else {
                    AppUtils.showToast("验证码发送失败");
                    codeButton.setEnabled(true);
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
                codeButton.setEnabled(true);
            }
        });
        RequestSender.send(request);
    }

    private void startCountdown() {
        // Set before the thread starts so the first tick decrements from 60.
        countdown = 60;
        codeButton.setText(countdown + "秒后重发");
        // The task is given this activity, and its ticks arrive as what=1 messages on handler.
        countdownThread = new Thread(new RegCountdownTask(this));
        countdownThread.start();
    }

    final void stopCountdown() {
        // Also works with no thread running: only the button text and state are reset.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        codeButton.setText(R.string.reg_get_code);
        codeButton.setEnabled(true);
    }

    private boolean isFormValid() {
        // Checks run in order and only the first failure is shown, e.g. a valid phone with no code
        // requested reports 'get a code first' even if six digits were typed. The password length
        // is counted without trimming.
        if (!AppUtils.isMobileNumber(telEdit.getText().toString().trim()))
            AppUtils.showToast("请输入正确的手机号码");
        else if (codeTimestamp == null)
            AppUtils.showToast("请先获取验证码");
        else if (!AppUtils.isSixDigitCode(codeEdit.getText().toString().trim()))
            AppUtils.showToast("请输入6位验证码");
        else if (pwdEdit.getText().length() < 6)
            AppUtils.showToast("密码不能少于6位");
        else if (!forgetPwd && !protocolCheck.isChecked())
            AppUtils.showToast("请先阅读并同意用户协议");
        else
            return true;
        // Reached only when one of the checks above failed.
        return false;
    }

    private void verifyCheckCode() {
        showProgress("正在提交...");
        // Trimmed once and captured, so the same number is verified, registered or reset, and
        // returned.
        final String telphone = telEdit.getText().toString().trim();
        VerifyTelCheckCodeRequest request = new VerifyTelCheckCodeRequest(telphone,
                codeEdit.getText().toString().trim(), codeTimestamp);
        request.setListener(new ResponseListener<VerifyTelCheckCodeResponse>() {
            @Override
            public void onSuccess(VerifyTelCheckCodeResponse response) {
                // On success the progress stays visible; the follow-up request dismisses it in
                // both of its callbacks.
                if ("SUCCESS".equals(response.getStatus())) {
                    if (forgetPwd)
                        modifyPassword(telphone);
                    else
                        register(telphone);
                } else {
                    dismissProgress();
                    AppUtils.showToast("验证码错误");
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

    private void register(final String telphone) {
        // The password is sent as typed, untrimmed, matching the length check in isFormValid.
        TelphoneRegisterRequest request = new TelphoneRegisterRequest(telphone, pwdEdit.getText().toString(), "Android");
        request.setListener(new ResponseListener<TelphoneRegisterResponse>() {
            @Override
            public void onSuccess(TelphoneRegisterResponse response) {
                dismissProgress();
                if ("SUCCESS".equals(response.getStatus())) {
                    AppUtils.showToast("注册成功");
                    // The number goes back to the caller; LoginActivity puts it in its account
                    // field.
                    finishWithTelphone(telphone);
                } else {
                    AppUtils.showToast("注册失败");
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

    private void modifyPassword(final String telphone) {
        // Dismisses the progress left showing by verifyCheckCode, whichever callback runs.
        ModifyLoginPwdRequest request = new ModifyLoginPwdRequest(telphone, null, pwdEdit.getText().toString(), true);
        request.setListener(new ResponseListener<ModifyLoginPwdResponse>() {
            @Override
            public void onSuccess(ModifyLoginPwdResponse response) {
                dismissProgress();
                if ("SUCCESS".equals(response.getStatus())) {
                    AppUtils.showToast("密码已重置");
                    // Same result as registration, so the caller handles reset and sign-up alike.
                    finishWithTelphone(telphone);
                } else {
                    AppUtils.showToast("密码重置失败");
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

    private void finishWithTelphone(String telphone) {
        Intent intent = new Intent();
        intent.putExtra("telphone", telphone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a running countdown thread when the screen is destroyed so it stops posting
        // ticks; the field is not cleared here.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
