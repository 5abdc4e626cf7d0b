/*
 * Robolectric tests that drive the photo-print screens against TestBackend, logged in or not. Each
 * case begins with TestBackend.start, then checks both what the screens do and the works the
 * backend stores. The first case goes from the entry screen through the photo picker to a new
 * works. The others seed a works with DiyWorks.saveWorks, keep its id in AppState2.worksId, and
 * open PrintWorksActivity and SharedPrintActivity on it. Screens are chained by hand: the intent
 * one screen started is taken from its shadow and used to build the next activity, and that
 * activity's result is fed back with receiveResult.
 */
package com.dg11185.mypost.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.calendar.DiyWorks;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.print.DiyPrintActivity;
import com.dg11185.mypost.diy.print.PrintAddPictrueActivity;
import com.dg11185.mypost.diy.print.PrintWorksActivity;
import com.dg11185.mypost.diy.print.SharedPrintActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Photo print jobs: pick photos into a new print works, its works screen, the preview page that deletes photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {

    /** A new print works holds the photos picked, in one page, at the print size (117×155 mm), and counts one page per photo. */
    @Test
    public void entryPicksPhotosIntoPrintWorks() {
        // Not logged in, the create button routes to the login screen instead of the photo page.
        TestBackend.start(false);
        DiyPrintActivity d = Robolectric.buildActivity(DiyPrintActivity.class).setup().get();
        d.findViewById(R.id.diy_print_btn_create).performClick();
        assertEquals(StartLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // After restarting logged in, the same button starts the add-photo screen for a result.
        // make keeps that intent so the screen's result can be routed back to the entry screen at
        // the end.
        TestBackend.start(true);
        d.findViewById(R.id.diy_print_btn_create).performClick();
        ShadowActivity.IntentForResult make = shadowOf(d).getNextStartedActivityForResult();
        // the literal view id of its click switch is pinned (public.xml) to the id it stood for
        assertEquals(2131558675, R.id.diy_stamp_album_advertisement);
        assertEquals(PrintAddPictrueActivity.class.getName(), make.intent.getComponent().getClassName());

        PrintAddPictrueActivity a = Robolectric.buildActivity(PrintAddPictrueActivity.class, make.intent).setup().get();
        // Making with nothing picked is refused with a toast asking to pick pictures first.
        a.findViewById(R.id.diy_print_make).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) a.findViewById(R.id.diy_print_gridview);
        // With no photos yet, tapping cell 0 opens the multi-image picker for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's answer is supplied by hand as a select_result list of three 40×30 photos
        // made by TestBackend.photo.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(TestBackend.photo("a.jpg", 40, 30), TestBackend.photo("b.jpg", 40, 30), TestBackend.photo("c.jpg", 40, 30)));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", photos));
        // Three photos give four cells, so the grid keeps one cell beyond the photos picked.
        assertEquals(4, grid.getAdapter().getCount());
        a.findViewById(R.id.diy_print_make).performClick();
        // Making uploads and saves in the background, so the test waits for the screen to finish
        // before reading its result code.
        TestBackend.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // newestWorks(6) finds the works just made. Size id 6 with 117×155 is the print size, and
        // pageNum 3 counts the photos even though all three sit in one page. That page's pics
        // field is stored as a JSON string, so it is parsed again before counting.
        JSONObject works = TestBackend.works(TestBackend.newestWorks(6));
        assertEquals(6, works.getJSONObject("size").getIntValue("id"));
        assertEquals(117, works.getJSONObject("size").getIntValue("width"));
        assertEquals(155, works.getJSONObject("size").getIntValue("height"));
        assertEquals(3, works.getJSONObject("works").getIntValue("pageNum"));
        JSONArray pages = works.getJSONArray("pages");
        assertEquals(1, pages.size());
        assertEquals(3, JSONArray.parseArray(pages.getJSONObject(0).getString("pics")).size());

        // the entry screen takes the result of the request code it sent: the photos as uploaded
        shadowOf(d).receiveResult(make.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // The entry screen writes one MainActivity log per returned photo, three in all. Only the
        // first is checked to begin with the upload/ path.
        assertEquals(3, ShadowLog.getLogsForTag("MainActivity").size());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.startsWith("upload/"));
    }

    /** The preview page's deletions stay off the works until saved; saved, the works holds the photos left. */
    @Test
    public void worksScreenAndPhotoDeletion() {
        TestBackend.start(true);
        // Seeds a saved works with one page holding a.jpg, b.jpg and c.jpg. PrintWorksActivity is
        // then built with no extras, so the works it loads comes through AppState2.worksId.
        AppState2.worksId = DiyWorks.saveWorks(6, 6, 0, "[" + DiyWorks.page(3, 1, null, "a.jpg", "b.jpg", "c.jpg") + "]");
        AppState2.isWorksSaved = false;
        PrintWorksActivity w = Robolectric.buildActivity(PrintWorksActivity.class).setup().get();
        // The works is fetched in the background, so worksDetail is read only once it is set.
        TestBackend.waitFor(() -> w.worksDetail != null);
        // pageLoaded returns what was sent to the web page. It must call the print preview
        // function and include the last photo.
        String sent = TestBackend.pageLoaded((BridgeWebView) w.findViewById(R.id.diy_print_print_web));
        assertTrue(sent, sent.contains("js_PhotoPrintPreview") && sent.contains("c.jpg"));
        w.findViewById(R.id.print_works_btn_order).performClick();
        Intent order = shadowOf(w).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order button hands on categoryId 6, matching the works seeded above.
        assertEquals(6, order.getIntExtra("categoryId", 0));
        // Share opens the preview page for a result under request code 151. Both preview sessions
        // below are built from this one intent, so their results can be fed back with it.
        w.findViewById(R.id.print_works_btn_share).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(151, edit.requestCode);

        // delete a photo, leave without saving: the works keeps all three
        SharedPrintActivity s = Robolectric.buildActivity(SharedPrintActivity.class, edit.intent).setup().get();
        BridgeWebView page = (BridgeWebView) s.findViewById(R.id.shared_print_print_webview);
        TestBackend.pageLoaded(page);
        TextView action = (TextView) s.findViewById(R.id.actionbar_tv_next);
        // Clicking the action text puts the page into editing, and the label switches to done.
        action.performClick();
        assertEquals("完成", action.getText().toString());
        // Stands in for the page's delete request for the second photo (index 1, b.jpg). The
        // screen reloads the page without that photo.
        page.handleMessage("nt_photoprintPageDel", "{\"photoprintPersonalIndex\":1}", "");
        TestBackend.waitFor(() -> !shadowOf(page).getLastLoadedUrl().contains("b.jpg"));
        // The reloaded URL carries the page data as escaped JSON, so the check looks for showDel
        // true with its quotes backslash-escaped: delete buttons stay shown after a deletion.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"showDel\\\":true"));
        s.findViewById(R.id.actionbar_img_back).performClick();
        // Leaving by the back arrow drops the edit, and the works screen's own detail still lists
        // three photos. The deletion was therefore made on a copy.
        assertEquals(3, w.worksDetail.pages.get(0).pics.size());

        // delete again and save: the works holds the two photos left, the works screen shows them
        s = Robolectric.buildActivity(SharedPrintActivity.class, edit.intent).setup().get();
        // A fresh preview session from the same intent. This time photo 0 (a.jpg) is deleted,
        // leaving b.jpg and c.jpg.
        s.findViewById(R.id.actionbar_tv_next).performClick();
        ((BridgeWebView) s.findViewById(R.id.shared_print_print_webview)).handleMessage("nt_photoprintPageDel",
                "{\"photoprintPersonalIndex\":0}", "");
        TestBackend.waitFor(() -> true);
        // The second click on the action text saves, and the screen finishes once the save
        // returns.
        s.findViewById(R.id.actionbar_tv_next).performClick();
        SharedPrintActivity saved = s;
        TestBackend.waitFor(saved::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The stored pics string is compared as exact JSON text, so both the order of the photos
        // and the formatting matter.
        String pics = TestBackend.works(AppState2.worksId).getJSONArray("pages").getJSONObject(0).getString("pics");
        assertEquals("[\"b.jpg\",\"c.jpg\"]", pics);
        // Feeding RESULT_OK back to the works screen makes it reload. Its detail then holds full
        // image URLs for the two photos left.
        shadowOf(w).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("http://img.photos.example/b.jpg", "http://img.photos.example/c.jpg"), w.worksDetail.pages.get(0).pics);
        // Going back from the works screen reports the edit: isEdited is true and worksId is the
        // seeded works.
        w.findViewById(R.id.actionbar_img_back).performClick();
        Intent back = shadowOf(w).getResultIntent();
        assertTrue(back.getBooleanExtra("isEdited", false));
        assertEquals(AppState2.worksId, back.getLongExtra("worksId", 0));
    }

    /** Another user's excellent print: both screens offer to make the same, which opens the print display page. */
    @Test
    public void excellentPrintMakesTheSame() {
        TestBackend.start(true);
        AppState2.worksId = DiyWorks.saveWorks(6, 6, 0, "[" + DiyWorks.page(3, 1, null, "a.jpg") + "]");
        TestBackend.start(true);
        // is_excellent_work puts both screens into excellent-work mode. The same intent is used to
        // build each of them.
        Intent in = new Intent().putExtra("is_excellent_work", true);
        PrintWorksActivity w = Robolectric.buildActivity(PrintWorksActivity.class, in).setup().get();
        TestBackend.waitFor(() -> w.worksDetail != null);
        w.findViewById(R.id.print_works_btn_order).performClick();
        // On an excellent works, the order button still passes category 6, here to a screen
        // started for a result.
        assertEquals(6, shadowOf(w).getNextStartedActivityForResult().intent.getIntExtra("categoryId", 0));
        SharedPrintActivity s = Robolectric.buildActivity(SharedPrintActivity.class, in).setup().get();
        BridgeWebView page = (BridgeWebView) s.findViewById(R.id.shared_print_print_webview);
        // No pageLoaded call precedes this, so the test waits for the web view to get a URL before
        // reading what was sent.
        TestBackend.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(TestBackend.pageLoaded(page).contains("a.jpg"));
        TextView action = (TextView) s.findViewById(R.id.actionbar_tv_next);
        // In this mode the action text reads "make the same". Clicking it opens the display page
        // for category 6 instead of entering editing.
        assertEquals("制作同款", action.getText().toString());
        action.performClick();
        Intent next = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(DiyDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("categoryId", 0));
    }

    /**
     * A works with a single photo: on the preview page, deleting photo 0 is refused with a toast
     * saying the last page can't be deleted. SharedPrintActivity is built with no intent here.
     */
    @Test
    public void lastPhotoIsNotDeleted() {
        TestBackend.start(true);
        AppState2.worksId = DiyWorks.saveWorks(6, 6, 0, "[" + DiyWorks.page(3, 1, null, "a.jpg") + "]");
        PrintWorksActivity w = Robolectric.buildActivity(PrintWorksActivity.class).setup().get();
        TestBackend.waitFor(() -> w.worksDetail != null);
        SharedPrintActivity s = Robolectric.buildActivity(SharedPrintActivity.class).setup().get();
        s.findViewById(R.id.actionbar_tv_next).performClick();
        ((BridgeWebView) s.findViewById(R.id.shared_print_print_webview)).handleMessage("nt_photoprintPageDel",
                "{\"photoprintPersonalIndex\":0}", "");
        TestBackend.waitFor(() -> "最后一页不能删除!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
