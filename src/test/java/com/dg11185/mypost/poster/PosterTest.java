/*
 * Robolectric tests for the poster and decoration works screen and for AddPictureActivity. open()
 * sets AppState2.worksId, builds PosterWorksActivity with a categoryId and waits until worksDetail
 * has loaded. pickPicture walks AddPictureActivity through the image selector and the crop screen,
 * feeding each result back by hand, and then saves. The tests check the printed size, the preview
 * aspect ratio, the order extras and the stored cover and pics. They also check what Back returns,
 * which depends on the static AppState2.isWorksSaved flag.
 */
package com.dg11185.mypost.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.calendar.DiyWorks;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.poster.AddPictureActivity;
import com.dg11185.mypost.diy.poster.PosterWorksActivity;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Poster and decoration jobs: the works screen per size, and its picture, replaced or picked for a new works. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest {

    private static PosterWorksActivity open(long worksId, int categoryId) {
        AppState2.worksId = worksId;
        PosterWorksActivity a = Robolectric.buildActivity(PosterWorksActivity.class,
                new Intent().putExtra("categoryId", categoryId)).setup().get();
        TestBackend.waitFor(() -> a.worksDetail != null);
        return a;
    }

    private static void back(Activity a) {
        // Back is sent as a key event through onKeyDown, while the saved-works case below uses the
        // top-bar button instead.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Each size gives its category, preview shape and print size: 701 920×520 and 702 950×950 decorations, 801 900×1290 poster. */
    @Test
    public void worksScreenBySize() {
        TestBackend.start(true);
        // Each row is {sizeId, categoryId, width, height}; for example, 701 belongs to category 7
        // and prints at 920×520.
        int[][] sizes = {{701, 7, 920, 520}, {702, 7, 950, 950}, {801, 8, 900, 1290}};
        for (int[] size : sizes) {
            // Arguments are passed as category, then size, matching how size[1] and size[0] are
            // read below.
            long id = DiyWorks.saveWorks(size[1], size[0], 0, "[" + DiyWorks.page(3, 1, null, "p.jpg") + "]");
            JSONObject printed = TestBackend.works(id).getJSONObject("size");
            // Only squareness is compared: 950×950 prints square, while 920×520 and 900×1290 do
            // not.
            assertEquals(size[2] == size[3], printed.getIntValue("width") == printed.getIntValue("height"));
            PosterWorksActivity a = open(id, size[1]);
            ViewGroup.LayoutParams lp = a.findViewById(R.id.poster_image).getLayoutParams();
            // The preview keeps the print ratio within 0.01, for example 920/520 ≈ 1.77 and
            // 900/1290 ≈ 0.70.
            assertEquals((double) size[2] / size[3], (double) lp.width / lp.height, 0.01);
            assertEquals("立即下单", ((TextView) a.findViewById(R.id.poster_order_button)).getText().toString());
            a.findViewById(R.id.poster_order_button).performClick();
            Intent order = shadowOf(a).getNextStartedActivity();
            assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(size[1], order.getIntExtra("categoryId", 0));
            assertEquals(size[0], order.getIntExtra("sizeId", 0));
        }
    }

    /**
     * w and h are the crop size expected for the size being edited, which equals its print size in
     * the callers.
     */
    private static void pickPicture(AddPictureActivity p, int w, int h) {
        p.findViewById(R.id.diy_add_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A 40×30 test photo is returned as the selector's only pick.
        String photo = TestBackend.photo("p.jpg", 40, 30);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(photo))));
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(w, crop.intent.getIntExtra("w", 0));
        assertEquals(h, crop.intent.getIntExtra("h", 0));
        // The crop result comes back with result code 3 and the same image path.
        shadowOf(p).receiveResult(crop.intent, 3, new Intent().putExtra("imagePath", photo));
        p.findViewById(R.id.nav_tvRight).performClick();
        TestBackend.waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void editReplacesThePicture() {
        TestBackend.start(true);
        // With the flag false, Back reports isEdited and gives no worksId.
        AppState2.isWorksSaved = false;
        long id = DiyWorks.saveWorks(8, 801, 0, "[" + DiyWorks.page(3, 1, null, "p.jpg") + "]");
        PosterWorksActivity a = open(id, 8);
        a.findViewById(R.id.poster_edit_button).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(801, edit.intent.getIntExtra("sizeId", 0));
        pickPicture(Robolectric.buildActivity(AddPictureActivity.class, edit.intent).setup().get(), 900, 1290);
        JSONObject works = TestBackend.works(id);
        String cover = works.getJSONObject("works").getString("cover");
        assertTrue(cover, cover.startsWith("upload/"));
        // The page's pics is a JSON array holding exactly the new cover path.
        assertEquals("[\"" + cover + "\"]", works.getJSONArray("pages").getJSONObject(0).getString("pics"));
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
        back(a);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isEdited", false));
        assertFalse(shadowOf(a).getResultIntent().hasExtra("worksId"));

        // once a works is saved elsewhere (AppState2.isWorksSaved), Back hands the works back
        AppState2.isWorksSaved = true;
        // Reopens the same works with the flag set, so the top-bar back returns the id and
        // isEdited false.
        a = open(id, 8);
        a.findViewById(R.id.topbar_back_btn).performClick();
        assertEquals(id, shadowOf(a).getResultIntent().getLongExtra("worksId", 0));
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isEdited", true));
        // Resets the static flag so the other tests start from false.
        AppState2.isWorksSaved = false;
    }

    @Test
    public void newDecorationOpensItsWorksScreen() {
        TestBackend.start(true);
        Intent in = new Intent().putExtra("categoryId", 7).putExtra("sizeId", 702);
        AddPictureActivity p = Robolectric.buildActivity(AddPictureActivity.class, in).setup().get();
        pickPicture(p, 950, 950);
        // After saving, AddPictureActivity has started the works screen, and AppState2.worksId
        // points at the new works stored with category 7 and size 702.
        Intent works = shadowOf(p).getNextStartedActivity();
        assertEquals(PosterWorksActivity.class.getName(), works.getComponent().getClassName());
        JSONObject saved = TestBackend.works(AppState2.worksId).getJSONObject("works");
        assertEquals(7, saved.getIntValue("categoryId"));
        assertEquals(702, saved.getIntValue("sizeId"));
        // Built from the started intent rather than through open(), because AppState2.worksId is
        // already set.
        PosterWorksActivity a = Robolectric.buildActivity(PosterWorksActivity.class, works).setup().get();
        TestBackend.waitFor(() -> a.worksDetail != null);
        assertEquals("装饰画作品", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
        back(a);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isEdited", false));
    }
}
