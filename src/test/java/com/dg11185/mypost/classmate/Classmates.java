package com.dg11185.mypost.classmate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.dg11185.mypost.user.UserInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the classmate book tests share: a user registered at the stand-in, works made there, the page played through the bridge. */
final class Classmates {

    static BackendServer server;

    private Classmates() {
    }

    /** Starts the stand-in, grants storage, clears the classmate cache; logs in a newly registered user (returns its id) or logs out. */
    static String start(boolean login) {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassmateCache.template = null;
        ClassmateCache.worksDetail = null;
        ClassmateCache.worksId = 0;
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().setLoggedIn(false);
        if (!login) return null;
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        post("common/getTelCheckCode.do", "telphone=" + phone + "&invoker=register");
        post("common/verifyTelCheckCode.do", "telphone=" + phone + "&checkCode=" + server.checkCode(phone));
        String id = post("user/telphoneRegister.do", "telphone=" + phone + "&password=pw").getJSONArray("objs")
                .getJSONObject(0).getString("id");
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserName("班长");
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        return id;
    }

    static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            JSONObject answer = JSON.parseObject(s.next());
            in.close();
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A classmate book of template 21 by the user: cover, group page, personal page of userId2 ("小林"), back. */
    static long book(String userId, String userId2) {
        String page = "{\"formatId\":%d,\"formatType\":%d,\"orderNum\":%d,\"userId\":%s,\"cover\":\"c%d.jpg\","
                + "\"pics\":[\"p%d.jpg\"],\"texts\":[\"%s\"],\"style\":\"{}\",\"field1\":\"%s\",\"field2\":\"%s\"}";
        String info = "{\"userId\":" + userId + ",\"name\":\"三年二班\",\"categoryId\":2,\"templateId\":21,\"sizeId\":2,\"cover\":\"c1.jpg\",\"pages\":["
                + String.format(page, 2001, 1, 0, userId, 1, 1, "", "", "") + ","
                + String.format(page, 2003, 2, 1, userId, 2, 2, "", "", "") + ","
                + String.format(page, 2004, 3, 2, userId2, 3, 3, "毕业快乐", "小林", "13800000000") + ","
                + String.format(page, 2002, 4, 99, userId, 4, 4, "", "", "") + "]}";
        try {
            return post("poster/saveWorks.do", "worksInfo=" + URLEncoder.encode(info, "UTF-8"))
                    .getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The works as the stand-in holds it: works{...}, pages[...] in page order. */
    static JSONObject works(long worksId) {
        return post("poster/getWorksDetail.do", "worksId=" + worksId).getJSONArray("objs").getJSONObject(0);
    }

    static JSONArray pages(long worksId) {
        return works(worksId).getJSONArray("pages");
    }

    static void waitFor(Callable<Boolean> condition) {
        TestBackend.waitFor(condition);
    }

    /** Opens the works screen of the book the way the works list does (id in the cache); it fills the cache the page screens read. */
    static ClassmateWorksActivity openWorks(long worksId) {
        ClassmateCache.worksId = worksId;
        ClassmateWorksActivity a = org.robolectric.Robolectric.buildActivity(ClassmateWorksActivity.class).setup().get();
        waitFor(() -> ClassmateCache.template != null && ClassmateCache.worksDetail != null);
        return a;
    }

    /** What the page sends: the handler's work is posted to the screen's Handler, so the looper runs it. */
    static void page(BridgeWebView web, String handler, String data) {
        web.handleMessage(handler, data, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Taps save; once the screen hides the WebView for the capture, gives it a size, plays the
     * page's nt_captureReady, runs the 300 ms to the capture and waits until the screen closes with RESULT_OK.
     */
    static void save(final Activity a, final BridgeWebView web, int button) {
        a.findViewById(button).performClick();
        waitFor(() -> web.getVisibility() == View.GONE);
        // Robolectric's WebView takes no frame (its setFrame is a no-op): give it the size it has on a screen
        org.robolectric.util.ReflectionHelpers.setField(web, "mRight", 720);
        org.robolectric.util.ReflectionHelpers.setField(web, "mBottom", 1100);
        web.handleMessage("nt_captureReady", "{}", "");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        waitFor(a::isFinishing);
        if (shadowOf(a).getResultCode() != Activity.RESULT_OK) throw new AssertionError("result " + shadowOf(a).getResultCode());
    }

    /** The started activity for result, checked for its class and request code. */
    static Intent started(Activity a, Class<?> type, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        if (next == null || !type.getName().equals(next.intent.getComponent() == null ? next.intent.getAction()
                : next.intent.getComponent().getClassName()) || next.requestCode != requestCode) {
            throw new AssertionError("expected " + type.getSimpleName() + "/" + requestCode + ", got "
                    + (next == null ? "nothing" : next.intent + "/" + next.requestCode));
        }
        return next.intent;
    }

    /** Picks a photo the way the user does: the pick dialog's first item (gallery), the gallery's answer, the crop's answer. */
    static Intent pickPhoto(Activity a, int pickRequest) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        if (!Intent.ACTION_PICK.equals(pick.intent.getAction()) || pick.requestCode != pickRequest) throw new AssertionError(pick.intent);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = started(a, com.dg11185.mypost.diy.CropImageActivity.class, 2);
        File photo = new File(crop.getStringExtra("imagePath"));
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        out.close();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()));
        return crop;
    }
}
