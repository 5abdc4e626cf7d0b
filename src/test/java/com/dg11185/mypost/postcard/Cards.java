package com.dg11185.mypost.postcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.postcard.EditPostCardMsgActivity;
import com.dg11185.mypost.user.UserInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The media store's scan_file, which starting the camera with a file:// output needs (no provider under Robolectric). */
class MediaStoreScan extends android.content.ContentProvider {
    @Override
    public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
}

/** What the postcard tests share: a user at the stand-in, works made there, the page played through the bridge. */
final class Cards {

    static BackendServer server;

    private Cards() {
    }

    /** Starts the stand-in, grants storage, clears the postcard state; logs in a new user (returns its id) or logs out. */
    static String start(boolean login) {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppState.worksId = 0;
        AppState.worksDetail = null;
        AppState.hasBack = 0;
        AppState.postcards.clear();
        AppState.receiver.clear();
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().setLoggedIn(false);
        if (!login) return null;
        String phone = "136" + String.format("%08d", new Random().nextInt(100000000));
        post("common/getTelCheckCode.do", "telphone=" + phone + "&invoker=register");
        post("common/verifyTelCheckCode.do", "telphone=" + phone + "&checkCode=" + server.checkCode(phone));
        String id = post("user/telphoneRegister.do", "telphone=" + phone + "&password=pw").getJSONArray("objs")
                .getJSONObject(0).getString("id");
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserName("小邮");
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        return id;
    }

    static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            return JSON.parseObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A postcard works of the user with pages of formats 1001 and 1004; the first has receiver 小林 in 天河区. */
    static long works(String userId, int hasBack) {
        String page = "{\"formatId\":%d,\"formatType\":1,\"orderNum\":%d,\"userId\":%s,\"cover\":\"c%d.jpg\",\"pics\":[\"p%d.jpg\"],"
                + "\"texts\":[],\"style\":\"{}\",\"field3\":\"%s\",\"field4\":\"%s\"}";
        String info = "{\"userId\":" + userId + ",\"name\":\"寄给你\",\"categoryId\":1,\"sizeId\":1,\"hasBack\":" + hasBack
                + ",\"cover\":\"c0.jpg\",\"pages\":[" + String.format(page, 1001, 0, userId, 1, 1, "小林",
                "{\\\"regionAddr\\\":\\\"广东省 广州市 天河区\\\",\\\"postmark\\\":\\\"imgs/postmark/2.png\\\"}") + ","
                + String.format(page, 1004, 1, userId, 2, 2, "", "{}") + "]}";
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

    static void waitFor(Callable<Boolean> condition) {
        TestBackend.waitFor(condition);
    }

    /** Lays the window out at 720×1280; a WebView keeps no frame under Robolectric, so the one given gets it here. */
    static void layout(Activity a, View... webViews) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (View web : webViews) {
            web.setRight(720);
            web.setBottom(1100);
        }
    }

    /** The page has loaded: from now on what the screen sends reaches the page at once (see last). */
    static void loaded(BridgeWebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The last message the screen sent to the page: handlerName, data, callbackId. */
    static JSONObject last(BridgeWebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:NativeBridge._fromNative(";
        return url.startsWith(prefix) ? JSON.parseObject(url.substring(prefix.length(), url.length() - 2)) : new JSONObject();
    }

    /** The data of the last message sent to the page, as JSON. */
    static JSONObject shown(BridgeWebView web) {
        return JSON.parseObject(last(web).getString("data"));
    }

    /** What the page sends; the screen's Handler work runs on the looper. */
    static void page(BridgeWebView web, String handler, String data) {
        web.handleMessage(handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activity for result, checked for its class (or action) and request code. */
    static Intent started(Activity a, String type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        Intent i = next.intent;
        assertEquals(type + "/" + requestCode, (i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()) + "/" + next.requestCode);
        return i;
    }

    static Intent started(Activity a, Class<?> type, int requestCode) {
        return started(a, type.getName(), requestCode);
    }

    /** The message screen the page screen started; a text given is typed, saved and handed back. */
    static EditPostCardMsgActivity message(Activity a, String text) {
        Intent msg = started(a, EditPostCardMsgActivity.class, 301);
        EditPostCardMsgActivity m = Robolectric.buildActivity(EditPostCardMsgActivity.class, msg).setup().get();
        if (text != null) {
            ((EditText) m.findViewById(R.id.et_msg_input)).setText(text);
            m.findViewById(R.id.tv_right).performClick();
            assertEquals(301, shadowOf(m).getResultCode());
            shadowOf(a).receiveResult(msg, 301, null);
        }
        return m;
    }

    private static void write(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
    }

    /** Picks a photo: the chooser's item (0 gallery, 1 camera: the crop must read where it wrote), the crop's answer. */
    static Intent photo(Activity a, int item) throws Exception {
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent result = new Intent();
        Intent pick;
        String shot = null;
        if (item == 0) {
            pick = started(a, Intent.ACTION_OPEN_DOCUMENT, 0);
            result.setData(Uri.parse("content://media/1"));
        } else {
            pick = started(a, MediaStore.ACTION_IMAGE_CAPTURE, 1);
            shot = ((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            write(shot);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        Intent crop = started(a, CropImageActivity.class, 2);
        if (shot != null) assertEquals(shot, crop.getStringExtra("imagePath"));
        write(crop.getStringExtra("imagePath"));
        shadowOf(a).receiveResult(crop, 3, new Intent().putExtra("imagePath", crop.getStringExtra("imagePath")));
        return crop;
    }
}
