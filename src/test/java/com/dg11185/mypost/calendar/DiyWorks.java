package com.dg11185.mypost.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.user.UserInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import org.robolectric.RuntimeEnvironment;

/** What the calendar, print and poster tests share: a user registered at the stand-in, its works, the page played through the bridge. */
public final class DiyWorks {

    private DiyWorks() {
    }

    /** Starts the stand-in, grants storage and logs in a newly registered user (returns its id), or logs out. */
    public static String start(boolean login) {
        BackendServer server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().setLoggedIn(false);
        if (!login) return null;
        String phone = "138" + (10000000 + new Random().nextInt(89999999));
        post("common/getTelCheckCode.do", "telphone=" + phone + "&invoker=register");
        post("common/verifyTelCheckCode.do", "telphone=" + phone + "&checkCode=" + server.checkCode(phone));
        String id = post("user/telphoneRegister.do", "telphone=" + phone + "&password=pw").getJSONArray("objs")
                .getJSONObject(0).getString("id");
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserName(phone);
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        return id;
    }

    /** A form POST to the stand-in (through the proxy setting): its JSON answer. */
    public static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            JSONObject answer = JSON.parseObject(s.hasNext() ? s.next() : "{}");
            in.close();
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The works as the stand-in holds it: objs[0] of getWorksDetail (works, size, pages), or the error answer. */
    public static JSONObject works(long worksId) {
        JSONObject answer = post("poster/getWorksDetail.do", "worksId=" + worksId);
        return "SUCCESS".equals(answer.getString("status")) ? answer.getJSONArray("objs").getJSONObject(0) : answer;
    }

    /** Saves a works of the logged-in user at the stand-in (pages: a JSON array); returns its id. */
    public static long saveWorks(int categoryId, long sizeId, long templateId, String pages) {
        String info = "{\"userId\":" + userId() + ",\"name\":\"作品\",\"categoryId\":" + categoryId + ",\"sizeId\":" + sizeId
                + ",\"templateId\":" + templateId + ",\"cover\":\"c.png\",\"pages\":" + pages + "}";
        try {
            return post("poster/saveWorks.do", "worksInfo=" + URLEncoder.encode(info, "UTF-8"))
                    .getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** One page of the logged-in user as saveWorks takes it (format: the calendar's cover or month page). */
    public static String page(int formatType, int orderNum, String field1, String... pics) {
        return "{\"formatId\":" + (formatType == 1 ? 4001 : 4002) + ",\"formatType\":" + formatType + ",\"orderNum\":" + orderNum + ",\"userId\":" + userId()
                + ",\"style\":\"{}\",\"texts\":[],\"field1\":" + JSON.toJSONString(field1) + ",\"pics\":" + JSON.toJSONString(pics) + "}";
    }

    /** The id of the logged-in user's newest works of the category at the stand-in. */
    public static long newestWorks(int categoryId) {
        return post("poster/getUserWorksList.do", "userId=" + userId() + "&categoryId=" + categoryId)
                .getJSONArray("objs").getJSONObject(0).getLongValue("id");
    }

    private static String userId() {
        return AppSession.getInstance().getUser().getUserId();
    }

    /** A small JPEG on disk, as the photo picker would return it. */
    public static String photo(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f.getPath();
    }

    /** The page has loaded: what the app sent it goes out; returns the last javascript: URL loaded. */
    public static String pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Plays the page's nt_captureReady (the WebView gets a size first: it has none under Robolectric) and runs the capture. */
    public static void captureReady(BridgeWebView web) {
        web.setRight(720);
        web.setBottom(1100);
        web.handleMessage("nt_captureReady", "{}", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
