package com.dg11185.mypost.classmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.alibaba.fastjson.JSONArray;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the classmate book tests share: the classmate cache cleared, books made at the stand-in, their screens saved and fed photos. */
final class Classmates {

    private Classmates() {
    }

    /** TestBackend.start(login) with the classmate cache cleared. */
    static String start(boolean login) {
        // These cache fields are static and outlive a test, so they are cleared first; otherwise
        // openWorks could see values from an earlier test and stop waiting too soon.
        ClassmateCache.template = null;
        ClassmateCache.worksDetail = null;
        ClassmateCache.worksId = 0;
        return TestBackend.start(login);
    }

    /** A classmate book of template 21 by the user: cover, group page, personal page of userId2 ("小林"), back. */
    static long book(String userId, String userId2) {
        // The arguments are formatId, formatType, orderNum, userId, cover number, pic number,
        // text, field1 and field2. userId goes in unquoted, so it must already be valid JSON. For
        // example, (2004, 3, 2, userId2, 3, 3, ...) gives the personal page c3.jpg with p3.jpg.
        String page = "{\"formatId\":%d,\"formatType\":%d,\"orderNum\":%d,\"userId\":%s,\"cover\":\"c%d.jpg\","
                + "\"pics\":[\"p%d.jpg\"],\"texts\":[\"%s\"],\"style\":\"{}\",\"field1\":\"%s\",\"field2\":\"%s\"}";
        return TestBackend.saveWorks("{\"userId\":" + userId + ",\"name\":\"三年二班\",\"categoryId\":2,\"templateId\":21,\"sizeId\":2,\"cover\":\"c1.jpg\",\"pages\":["
                + String.format(page, 2001, 1, 0, userId, 1, 1, "", "", "") + ","
                + String.format(page, 2003, 2, 1, userId, 2, 2, "", "", "") + ","
                + String.format(page, 2004, 3, 2, userId2, 3, 3, "毕业快乐", "小林", "13800000000") + ","
                + String.format(page, 2002, 4, 99, userId, 4, 4, "", "", "") + "]}");
    }

    /**
     * This reads the pages back as TestBackend stored them for the works id.
     */
    static JSONArray pages(long worksId) {
        return TestBackend.works(worksId).getJSONArray("pages");
    }

    /** Opens the works screen of the book the way the works list does (id in the cache); it fills the cache the page screens read. */
    static ClassmateWorksActivity openWorks(long worksId) {
        ClassmateCache.worksId = worksId;
        ClassmateWorksActivity a = org.robolectric.Robolectric.buildActivity(ClassmateWorksActivity.class).setup().get();
        // setup() returns before loading ends, so this waits until both template and worksDetail
        // are set, not just one of them.
        TestBackend.waitFor(() -> ClassmateCache.template != null && ClassmateCache.worksDetail != null);
        return a;
    }

    /** Taps save; once the screen hides the WebView for the capture, the page reports nt_captureReady; waits until the screen closes with RESULT_OK. */
    static void save(final Activity a, final BridgeWebView web, int button) {
        a.findViewById(button).performClick();
        // captureReady is sent only after the WebView is GONE, the same order the page follows.
        TestBackend.waitFor(() -> web.getVisibility() == View.GONE);
        TestBackend.captureReady(web);
        TestBackend.waitFor(a::isFinishing);
        // Any other result code fails the caller, with the code in the message.
        if (shadowOf(a).getResultCode() != Activity.RESULT_OK) throw new AssertionError("result " + shadowOf(a).getResultCode());
    }

    /** Picks a photo the way the user does: the pick dialog's first item (gallery), the gallery's answer, the crop's answer. */
    static Intent pickPhoto(Activity a, int pickRequest) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = TestBackend.started(a, Intent.ACTION_PICK, pickRequest);
        // The gallery's answer carries a content Uri; the crop is then expected under request code
        // 2.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = TestBackend.started(a, com.dg11185.mypost.diy.CropImageActivity.class, 2);
        // A real JPEG is written at the crop's imagePath before the crop answers with that same
        // path.
        TestBackend.jpeg(crop.getStringExtra("imagePath"));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", crop.getStringExtra("imagePath")));
        return crop;
    }
}
