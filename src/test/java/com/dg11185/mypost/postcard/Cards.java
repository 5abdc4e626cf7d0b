package com.dg11185.mypost.postcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.postcard.EditPostCardMsgActivity;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The media store's scan_file, which starting the camera with a file:// output needs (no provider under Robolectric). */
class MediaStoreScan extends android.content.ContentProvider {
    @Override
    public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
        android.os.Bundle out = new android.os.Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return out;
    }

    /**
     * Only call is used; the rest answer nothing.
     */
    @Override public boolean onCreate() { return true; }
    @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
}

/** What the postcard tests share: the postcard state cleared, works made at the stand-in, the message screen, photos picked. */
final class Cards {

    private Cards() {
    }

    /** TestBackend.start(login) with the postcard state cleared. */
    static String start(boolean login) {
        // AppState is static and outlives a test, so each test starts from an empty postcard
        // state.
        AppState.worksId = 0;
        AppState.worksDetail = null;
        AppState.hasBack = 0;
        AppState.postcards.clear();
        AppState.receiver.clear();
        return TestBackend.start(login);
    }

    /** A postcard works of the user with pages of formats 1001 and 1004; the first has receiver 小林 in 天河区. */
    static long works(String userId, int hasBack) {
        // Arguments in order: formatId, orderNum, userId, cover number, pic number, field3
        // (receiver name) and field4 (JSON in a string, hence the escaped quotes).
        String page = "{\"formatId\":%d,\"formatType\":1,\"orderNum\":%d,\"userId\":%s,\"cover\":\"c%d.jpg\",\"pics\":[\"p%d.jpg\"],"
                + "\"texts\":[],\"style\":\"{}\",\"field3\":\"%s\",\"field4\":\"%s\"}";
        return TestBackend.saveWorks("{\"userId\":" + userId + ",\"name\":\"寄给你\",\"categoryId\":1,\"sizeId\":1,\"hasBack\":" + hasBack
                + ",\"cover\":\"c0.jpg\",\"pages\":[" + String.format(page, 1001, 0, userId, 1, 1, "小林",
                "{\\\"regionAddr\\\":\\\"广东省 广州市 天河区\\\",\\\"postmark\\\":\\\"imgs/postmark/2.png\\\"}") + ","
                + String.format(page, 1004, 1, userId, 2, 2, "", "{}") + "]}");
    }

    /** The message screen the page screen started; a text given is typed, saved and handed back. */
    static EditPostCardMsgActivity message(Activity a, String text) {
        // The message screen uses request and result code 301, not RESULT_OK.
        Intent msg = TestBackend.started(a, EditPostCardMsgActivity.class, 301);
        EditPostCardMsgActivity m = Robolectric.buildActivity(EditPostCardMsgActivity.class, msg).setup().get();
        // With null the screen is left open for the caller to drive.
        if (text != null) {
            ((EditText) m.findViewById(R.id.et_msg_input)).setText(text);
            m.findViewById(R.id.tv_right).performClick();
            assertEquals(301, shadowOf(m).getResultCode());
            shadowOf(a).receiveResult(msg, 301, null);
        }
        return m;
    }

    /** Picks a photo: the chooser's item (0 gallery, 1 camera: the crop must read where it wrote), the crop's answer. */
    static Intent photo(Activity a, int item) throws Exception {
        // Registered before the chooser click, as starting the camera asks the media store to scan
        // its output file.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent result = new Intent();
        Intent pick;
        String shot = null;
        if (item == 0) {
            pick = TestBackend.started(a, Intent.ACTION_OPEN_DOCUMENT, 0);
            result.setData(Uri.parse("content://media/1"));
        } else {
            pick = TestBackend.started(a, MediaStore.ACTION_IMAGE_CAPTURE, 1);
            // A jpeg is written where the camera was told to, because the crop reads that path.
            shot = ((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            TestBackend.jpeg(shot);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        Intent crop = TestBackend.started(a, CropImageActivity.class, 2);
        if (shot != null) assertEquals(shot, crop.getStringExtra("imagePath"));
        // A jpeg is written at the crop's path, since its answer is read from there.
        TestBackend.jpeg(crop.getStringExtra("imagePath"));
        // The crop answers with result code 3 and the path of the cropped image.
        shadowOf(a).receiveResult(crop, 3, new Intent().putExtra("imagePath", crop.getStringExtra("imagePath")));
        // Returned so the caller can check the crop's extras, such as "w".
        return crop;
    }
}
