package com.dg11185.mypost.photobook;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.user.UserInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

/** What the photo book and stamp album tests share: a registered user, the stand-in's answers, the page played through the bridge. */
public final class Books {

    private static BackendServer server;

    private Books() {
    }

    /** A file uploaded to the stand-in, by the path its answer gave (null: none). */
    public static byte[] file(String path) {
        return server.file(path);
    }

    /** Starts the stand-in, grants storage and logs in a user newly registered there (null: logged out). */
    public static String start(boolean login) {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().setLoggedIn(false);
        if (!login) return null;
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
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

    /** A form POST to the stand-in (through the proxy setting), its JSON answer. */
    public static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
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

    /** The works as the stand-in holds it (objs[0] of getWorksDetail: works, pages). */
    public static JSONObject works(long worksId) {
        return post("poster/getWorksDetail.do", "worksId=" + worksId).getJSONArray("objs").getJSONObject(0);
    }

    /** A works of the user saved at the stand-in; pages given as formatId, formatType pairs (orderNum by position, the last 99). */
    public static long saveWorks(String userId, int categoryId, long templateId, long... pairs) {
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            pages.append(i == 0 ? "" : ",").append("{\"formatId\":").append(pairs[i]).append(",\"formatType\":").append(pairs[i + 1])
                    .append(",\"orderNum\":").append(i == pairs.length - 2 ? 99 : i / 2).append(",\"userId\":").append(userId)
                    .append(",\"cover\":\"c").append(i / 2).append(".png\",\"pics\":[\"p").append(i / 2)
                    .append(".png\"],\"texts\":[],\"style\":\"{}\"}");
        }
        String info = "{\"userId\":" + userId + ",\"name\":\"书\",\"categoryId\":" + categoryId + ",\"templateId\":" + templateId
                + ",\"cover\":\"c0.png\",\"pages\":[" + pages + "]}";
        try {
            return post("poster/saveWorks.do", "worksInfo=" + java.net.URLEncoder.encode(info, "UTF-8"))
                    .getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(Callable<Boolean> condition) {
        TestBackend.waitFor(condition);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A page editor (cover, page, preview: nav_tvRight saves) once its format is in: the page loads, the user saves, the
     * page reports nt_captureReady at the editor's size and the editor captures, uploads and saves until it finishes.
     * Returns what the page was sent last before the save.
     */
    public static String saveEditor(final Activity editor) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.findViewById(R.id.nav_tvRight).getVisibility() == View.VISIBLE;
            }
        });
        BridgeWebView web = (BridgeWebView) editor.findViewById(R.id.web_view);
        String shown = pageLoaded(web);
        editor.findViewById(R.id.nav_tvRight).performClick();
        size(web, 720, 1000);
        web.handleMessage("nt_captureReady", "{}", "");
        advance(400);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        return shown;
    }

    /** The page has loaded: what the app sent it goes out; returns the last javascript: URL loaded. */
    public static String pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Gives a WebView the size a laid-out screen has (the WebView stand-in of Robolectric keeps no frame). */
    public static void size(WebView webView, int width, int height) {
        org.robolectric.util.ReflectionHelpers.setField(View.class, webView, "mRight", width);
        org.robolectric.util.ReflectionHelpers.setField(View.class, webView, "mBottom", height);
    }

    /** The first view under root whose tag is of the given type (an adapter's click target). */
    public static View tagged(View root, Class<?> type) {
        if (type.isInstance(root.getTag())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tagged(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs what the main looper holds for the next ms milliseconds (delayed messages). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
