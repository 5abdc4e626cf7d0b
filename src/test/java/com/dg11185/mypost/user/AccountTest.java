/*
 * Robolectric tests that sign users up and in through RegActivity, LoginActivity and
 * StartLoginActivity, against the backend started before each test. Each test begins logged out
 * with empty preferences, and phone numbers come from newPhone so registrations are unlikely to
 * clash. The helpers fill the forms by typing and clicking, then wait on a toast or on the
 * activity finishing. The check code is read back from the server with checkCode once it has been
 * requested. newPhone, type, register and signIn are package-visible, so other tests in the
 * package can make accounts the same way.
 */
package com.dg11185.mypost.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.wxapi.WXEntryActivity;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in jobs: register with an SMS code, log in, reset a forgotten password, the social sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The backend for the current test. The helpers need it to read back check codes, and one test
     * uses it to count requests.
     */
    private BackendServer server;

    /**
     * Runs before each test. It starts the backend, calls logIn with null and clears the stored
     * preferences, so a user id saved under PRE_KEY_USER_ID by an earlier test can't carry over.
     */
    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.logIn(null);
        AppSession.getInstance().getPreferences().edit().clear().commit();
    }

    /**
     * Gives an 11-digit number starting with 139. The random part is zero-padded to 8 digits, so
     * nextInt returning 4521 yields 13900004521.
     */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the latest toast has exactly this text.
     */
    private static void toastIs(final String text) {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for the code on the register screen and types the code the stand-in "sent". */
    private static void sendCode(BackendServer server, RegActivity reg, String phone) {
        // The toast is awaited before reading the code, so the request has reached the server when
        // checkCode is asked.
        type(reg, R.id.login_account, phone);
        reg.findViewById(R.id.code_button).performClick();
        toastIs("验证码已发送");
        type(reg, R.id.check_code_edit, server.checkCode(phone));
    }

    /** Registers phone/password through RegActivity; returns its result intent. */
    static Intent register(BackendServer server, String phone, String password) {
        // The controller is kept so the activity can be destroyed after its result is read. A
        // failed registration fails the calling test through the RESULT_OK check. The result
        // intent carries the phone as telphone.
        ActivityController<RegActivity> c = Robolectric.buildActivity(RegActivity.class).setup();
        RegActivity reg = c.get();
        sendCode(server, reg, phone);
        type(reg, R.id.login_pwd, password);
        ((CheckBox) reg.findViewById(R.id.protocol_radiobtn)).setChecked(true);
        reg.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        Intent result = shadowOf(reg).getResultIntent();
        c.destroy();
        return result;
    }

    /** A new user registered and logged in through the app's screens; the session holds it. */
    static UserInfo signIn(BackendServer server) {
        // Registers a fresh number with password secret1, then logs in with the registration's
        // result intent, so the login form gets that phone. The user is read from AppSession only
        // after the login screen finishes.
        String phone = newPhone();
        LoginActivity login = login(register(server, phone, "secret1"), "secret1");
        TestBackend.waitFor(login::isFinishing);
        return AppSession.getInstance().getUser();
    }

    /**
     * Does not wait; callers wait for a toast or for the screen to finish.
     */
    private static LoginActivity login(Intent intent, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void registeredUserLogsInFromStartScreenAndWrongPasswordIsRefused() {
        String phone = newPhone();
        ActivityController<StartLoginActivity> sc = Robolectric.buildActivity(StartLoginActivity.class).setup();
        StartLoginActivity start = sc.get();
        start.findViewById(R.id.reg).performClick();
        ShadowActivity.IntentForResult toReg = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(RegActivity.class.getName(), toReg.intent.getComponent().getClassName());

        // The registration result is fed to the start screen as the answer to its register
        // request, and the start screen then opens the login screen.
        Intent registered = register(server, phone, "secret1");
        assertEquals(phone, registered.getStringExtra("telphone"));
        shadowOf(start).receiveResult(toReg.intent, Activity.RESULT_OK, registered);
        Intent toLogin = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Both attempts reuse the intent the start screen sent, each on a new LoginActivity. A
        // wrong password shows the refusal toast, leaves the session empty and keeps the screen
        // open.
        LoginActivity wrong = login(toLogin, "secret2");
        toastIs("手机号或密码错误");
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertNull(AppSession.getInstance().getUser());
        assertFalse(wrong.isFinishing());

        LoginActivity ok = login(toLogin, "secret1");
        TestBackend.waitFor(ok::isFinishing);
        assertTrue(AppSession.getInstance().isLoggedIn());
        assertEquals(phone, AppSession.getInstance().getUser().getMobilePhone());
        // A successful login also stores the user id in preferences under PRE_KEY_USER_ID.
        assertEquals(AppSession.getInstance().getUser().getUserId(),
                AppSession.getInstance().getPreferences().getString("PRE_KEY_USER_ID", null));
        // back on the start screen: it answers RESULT_OK to whoever asked for a login
        sc.pause().resume();
        assertTrue(start.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCheckCode() {
        String phone = newPhone();
        register(server, phone, "oldpass");
        // The forget link opens RegActivity for a result. Built on that intent, the form resets
        // the password of an existing phone instead of registering.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        ShadowActivity.IntentForResult toReg = shadowOf(login).getNextStartedActivityForResult();
        ActivityController<RegActivity> c = Robolectric.buildActivity(RegActivity.class, toReg.intent).setup();
        RegActivity reg = c.get();
        sendCode(server, reg, phone);
        type(reg, R.id.login_pwd, "newpass");
        reg.findViewById(R.id.register_btn).performClick(); // no user agreement on this form
        TestBackend.waitFor(reg::isFinishing);
        c.destroy();
        // The reset screen's own result code and intent are passed back, and the login screen
        // fills its account field with the phone they carry.
        shadowOf(login).receiveResult(toReg.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_account)).getText().toString());

        // A telphone extra, as the registration result carries, gives the login screen the phone.
        // The old password is then refused and the new one is accepted.
        Intent again = new Intent().putExtra("telphone", phone);
        login(again, "oldpass");
        toastIs("手机号或密码错误");
        LoginActivity ok = login(again, "newpass");
        TestBackend.waitFor(ok::isFinishing);
        assertEquals(phone, AppSession.getInstance().getUser().getMobilePhone());
    }

    /**
     * Checks the toast right after the click, without waiting. These refusals come from the form's
     * own checks, which send no request, as the request count in the test below confirms.
     */
    private static void refused(RegActivity reg, String hint) {
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerFormRefusesEachMissingPartAndAWrongCode() {
        ActivityController<RegActivity> c = Robolectric.buildActivity(RegActivity.class).setup();
        RegActivity reg = c.get();
        String phone = newPhone();
        // With the phone field empty, even asking for a code is refused.
        reg.findViewById(R.id.code_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.login_account, phone);
        refused(reg, "请先获取验证码");
        sendCode(server, reg, phone);
        // Picks a code sure to differ from the real one: 000001 if the server's code is 000000,
        // otherwise 000000.
        String wrongCode = server.checkCode(phone).equals("000000") ? "000001" : "000000";
        // The request count before the refusals, which must not grow while the form's own checks
        // reject it.
        int sent = server.requests().size();
        // Five digits is refused on length before the code itself is checked.
        type(reg, R.id.check_code_edit, "12345");
        refused(reg, "请输入6位验证码");
        type(reg, R.id.check_code_edit, wrongCode);
        type(reg, R.id.login_pwd, "12345");
        refused(reg, "密码不能少于6位");
        type(reg, R.id.login_pwd, "123456");
        refused(reg, "请先阅读并同意用户协议");
        assertEquals(sent, server.requests().size());
        ((CheckBox) reg.findViewById(R.id.protocol_radiobtn)).setChecked(true);
        // With every field valid, the request goes out and the server rejects the wrong code, so
        // the form stays open.
        reg.findViewById(R.id.register_btn).performClick();
        toastIs("验证码错误");
        assertFalse(reg.isFinishing());
        c.destroy();
    }

    @Test
    public void checkCodeButtonCountsDownAndComesBack() throws Exception {
        ActivityController<RegActivity> c = Robolectric.buildActivity(RegActivity.class).setup();
        RegActivity reg = c.get();
        TextView button = (TextView) reg.findViewById(R.id.code_button);
        type(reg, R.id.login_account, newPhone());
        // Clicking disables the button and shows 60 seconds.
        button.performClick();
        assertFalse(button.isEnabled());
        toastIs("验证码已发送");
        assertEquals("60秒后重发", button.getText().toString());
        // RegCountdownTask ticks once a second
        TestBackend.waitFor(() -> "59秒后重发".equals(button.getText().toString()));
        // Starting from 59, the 58 messages with what 1 sent straight to the screen's handler
        // count down to 1 (59 − 58 = 1), and the button stays disabled.
        for (int i = 0; i < 58; i++) {
            reg.handler.sendEmptyMessage(1);
        }
        // Idling the main looper delivers the queued messages before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1秒后重发", button.getText().toString());
        assertFalse(button.isEnabled());
        // One more message ends the countdown: the button is enabled again with its original
        // get-code text.
        reg.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals(reg.getString(R.string.reg_get_code), button.getText().toString());
        c.destroy();
    }

    @Test
    public void socialSignInsReportTheMissingApps() {
        StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        // WeChat sign-in passes request code 4097 in an extra to WXEntryActivity. With no WeChat
        // app installed, that screen shows a toast, finishes and opens the login screen for a
        // result.
        start.findViewById(R.id.weixin).performClick();
        Intent toWx = shadowOf(start).getNextStartedActivity();
        assertEquals(4097, toWx.getIntExtra("requestCode", -1));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, toWx).setup().get();
        assertEquals("当前系统没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(wx).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // QQ and Weibo fail on the start screen itself, each with its own toast. The session stays
        // logged out and the start screen stays open.
        start.findViewById(R.id.qq).performClick();
        assertEquals("QQ登录失败：未安装QQ", ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.weibo).performClick();
        assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertFalse(start.isFinishing());
    }
}
