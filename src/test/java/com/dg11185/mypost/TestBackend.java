package com.dg11185.mypost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.user.UserInfo;
import com.dg11185.mypost.util.AppStorage;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What every test of a job needs: the backend stand-in behind the proxy setting, storage, a way to wait for answers,
 * users and works made at the stand-in, photo files, laid-out views and the page played through the bridge.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once per class loader, points the proxy setting at it and mounts external storage. */
    public static synchronized BackendServer start() {
        // Re-pointing the proxy on every call restores it after a test aimed it elsewhere; the
        // server itself stays up for the class loader.
        if (server == null) {
            server = BackendServer.start();
        }
        BackendServer.setProxy(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorage.createInstance();
        return server;
    }

    /** start(), grants storage and logs in a user newly registered at the stand-in (returns its id), or logs out (null). */
    public static String start(boolean login) {
        start();
        // Both storage permissions are granted so screens that check them go ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return logIn(login ? newUser() : null);
    }

    /** Runs the main looper until the condition holds (async-http answers on it), for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The looper is idled before each check and then every 20 ms; an exception from the
        // condition becomes an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Runs what the main looper holds for the next ms milliseconds (delayed messages). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A file uploaded to the stand-in, by the path its answer gave (null: none). */
    public static byte[] file(String path) {
        return server.file(path);
    }

    /** POSTs a form (key, value, ...) to the stand-in through the proxy setting and returns its JSON answer. */
    public static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // keyValues must come in pairs; an odd count throws at keyValues[i + 1]. Only the
            // values are URL-encoded.
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            // This host name is reached only through the proxy setting, which start() points at
            // the test backend.
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // The "\\A" delimiter reads the whole body as one token. An error status makes
            // getInputStream throw, which is reported as an AssertionError.
            return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user of the stand-in (with its new-user coupons); returns its id. */
    public static String newUser() {
        // A random unionid makes every call register a different user.
        return post("user/weChatRegister.do", "unionid", UUID.randomUUID().toString(), "nickname", "小邮")
                .getJSONArray("objs").getJSONObject(0).getString("id");
    }

    /** Logs the app in as the user (null: logs out); returns the id. */
    public static String logIn(String userId) {
        UserInfo user = null;
        if (userId != null) {
            user = new UserInfo();
            user.setUserId(userId);
            user.setUserName("小邮");
        }
        // Both are set together, so null always means logged out.
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(userId != null);
        return userId;
    }

    /** Saves a works at the stand-in (worksInfo as the app sends it: works fields and pages); returns its id. */
    public static long saveWorks(Object info) {
        return post("poster/saveWorks.do", "worksInfo", info.toString()).getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
    }

    /** The works as the stand-in holds it: objs[0] of getWorksDetail (works, size, pages in page order), or the error answer. */
    public static JSONObject works(long worksId) {
        JSONObject answer = post("poster/getWorksDetail.do", "worksId", "" + worksId);
        // On any other status the whole answer comes back, so a test can check its status.
        return "SUCCESS".equals(answer.getString("status")) ? answer.getJSONArray("objs").getJSONObject(0) : answer;
    }

    /** The id of the logged-in user's newest works of the category at the stand-in. */
    public static long newestWorks(int categoryId) {
        return post("poster/getUserWorksList.do", "userId", AppSession.getInstance().getUser().getUserId(), "categoryId", "" + categoryId)
                .getJSONArray("objs").getJSONObject(0).getLongValue("id");
    }

    /** A picture file of width × height in the app's temp folder (PNG if the name ends in .png, else JPEG); returns its path. */
    public static String photo(String name, int width, int height) {
        File f = new File(AppStorage.getInstance().getTempDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f.getPath();
    }

    /** Writes a few bytes with the JPEG start and end marks at path, as the camera or the crop screen leaves a photo. */
    public static void jpeg(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        // The 0xff 0xd8 and 0xff 0xd9 pairs are the JPEG start and end marks; the bytes between
        // them carry no image.
        Files.write(new File(path).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
    }

    /** Measures and lays out the view at width × height px; returns it. */
    public static <T extends View> T layout(T view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Lays the window out at 720×1280; a WebView keeps no frame under Robolectric, so the ones given get 720×1100 here. */
    public static void layout(Activity a, View... webViews) {
        layout(a.getWindow().getDecorView(), 720, 1280);
        for (View web : webViews) {
            // With left and top at 0, setting right and bottom gives the WebView its width and
            // height.
            web.setRight(720);
            web.setBottom(1100);
        }
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root whose tag is of the given type (an adapter's click target). */
    public static View tagged(View root, Class<?> type) {
        // Searches depth-first, root before children; returns null if nothing matches.
        if (type.isInstance(root.getTag())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tagged(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen the activity started last (for a result or not), checked by class name. */
    public static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The activity started for a result, checked for its class (or action) and request code. */
    public static Intent started(Activity a, String type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        Intent i = next.intent;
        // One assert over "name/code" shows both values on failure. An intent with no component is
        // matched by its action.
        assertEquals(type + "/" + requestCode, (i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()) + "/" + next.requestCode);
        return i;
    }

    public static Intent started(Activity a, Class<?> type, int requestCode) {
        return started(a, type.getName(), requestCode);
    }

    /** The page has loaded: what the app sent it goes out; returns the last javascript: URL loaded. */
    public static String pageLoaded(WebView webView) {
        // Needs a WebViewClient set on the view; the last loaded URL is passed as the finished
        // page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the page sends; the screen's Handler work runs on the looper. */
    public static void page(BridgeWebView web, String handler, String data) {
        web.handleMessage(handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the screen sent to the page: handlerName, data, callbackId. */
    public static JSONObject last(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:NativeBridge._fromNative(";
        // The JSON lies between the prefix and the last two characters; any other URL gives an
        // empty object.
        return url.startsWith(prefix) ? JSON.parseObject(url.substring(prefix.length(), url.length() - 2)) : new JSONObject();
    }

    /** The data of the last message sent to the page, as JSON. */
    public static JSONObject shown(WebView web) {
        return JSON.parseObject(last(web).getString("data"));
    }

    /** Plays the page's nt_captureReady (the WebView gets its size on a screen first) and runs the 300 ms to the capture. */
    public static void captureReady(BridgeWebView web) {
        // The size is set first because the capture needs the WebView to have a frame; the 400 ms
        // covers the 300 ms delay.
        web.setRight(720);
        web.setBottom(1100);
        web.handleMessage("nt_captureReady", "{}", "");
        advance(400);
    }

    /**
     * A page editor (nav_tvRight saves) once its data is in: the page loads, the user saves, the page reports
     * nt_captureReady and the editor captures, uploads and saves until it finishes. Returns what the page was sent last before the save.
     */
    public static String saveEditor(final Activity editor) {
        // The visible save button is the sign that the editor's data is in.
        waitFor(() -> editor.findViewById(R.id.nav_tvRight).getVisibility() == View.VISIBLE);
        BridgeWebView web = (BridgeWebView) editor.findViewById(R.id.web_view);
        String shown = pageLoaded(web);
        editor.findViewById(R.id.nav_tvRight).performClick();
        captureReady(web);
        // Fails after 10 s if the editor does not finish.
        waitFor(editor::isFinishing);
        return shown;
    }
}
