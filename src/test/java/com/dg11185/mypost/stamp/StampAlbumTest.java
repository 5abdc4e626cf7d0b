/*
 * Robolectric tests for the stamp-album screens, run against TestBackend with guest or signed-in
 * users. Album state is shared through static fields of BackgroundCategory (worksId, worksDetail,
 * template). Tests either set worksId before opening the works screen or read it after a tap. The
 * works screen is opened through open, which waits for both the grid adapter and the template.
 * Screens are chained by taking the intent one screen started from its shadow, building the next
 * activity on it, and passing results back with receiveResult, innermost screen first. Menu items
 * live in popup windows and are looked up with popup.
 */
package com.dg11185.mypost.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.SelectSingleFormatActivity;
import com.dg11185.mypost.diy.WorksSettingActivity;
import com.dg11185.mypost.diy.stamp.DiyStampAlbumActivity;
import com.dg11185.mypost.diy.stamp.EditStampAlbumCoverActivity;
import com.dg11185.mypost.diy.stamp.EditStampAlbumFormatActivity;
import com.dg11185.mypost.diy.stamp.SharedStampActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumMouldActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumWorksActivity;
import com.dg11185.mypost.diy.stamp.StampPreviewActivity;
import com.dg11185.mypost.photobook.Books;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StampAlbumTest {

    @Test
    public void entryListsFeaturedAlbumsOpensOneAndMakingNeedsALogin() {
        // A guest pressing the make button is sent to the login screen.
        TestBackend.start(false);
        DiyStampAlbumActivity guest = Robolectric.buildActivity(DiyStampAlbumActivity.class).setup().get();
        guest.findViewById(R.id.select_mould_btn).performClick();
        assertEquals(StartLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestBackend.start(true);
        final DiyStampAlbumActivity a = Robolectric.buildActivity(DiyStampAlbumActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.diy_album_grid);
        // The featured list arrives in the background, so the test waits until the grid has an
        // item. That item is turned into JSON with fastjson so its name (four seasons stamps) can
        // be read whatever class the adapter holds.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        assertEquals("四季邮票", ((JSONObject) JSONObject.toJSON(grid.getAdapter().getItem(0))).getString("name"));
        shadowOf(grid).performItemClick(0);
        assertEquals(StampAlbumWorksActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The tap stores the album's id in the static BackgroundCategory.worksId; other tests set
        // that same field before opening the works screen.
        assertEquals(9003, BackgroundCategory.worksId);

        a.findViewById(R.id.select_mould_btn).performClick();
        Intent make = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMouldActivity.class.getName(), make.getComponent().getClassName());
        // The template picker is asked for category 5, the same id the other tests pass to
        // newestWorks, saveWorks and the display page.
        assertEquals(5, make.getIntExtra("categoryId", 0));
        // A RESULT_OK from the template picker finishes the entry screen.
        shadowOf(a).receiveResult(make, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void templateThenCoverEditorSavesANewAlbumWithCoverAndBack() {
        TestBackend.start(true);
        // mouldId 51 picks the template, and the album saved at the end carries it as templateId
        // 51.
        final StampAlbumMouldActivity mould = Robolectric.buildActivity(StampAlbumMouldActivity.class,
                new Intent().putExtra("mouldId", 51L)).setup().get();
        final TextView title = (TextView) mould.findViewById(R.id.template_title_text);
        // The template's title is set once its data loads, so an empty title means it is still
        // loading.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        assertEquals(1, ((GridView) mould.findViewById(R.id.diy_show_grid)).getAdapter().getCount());
        mould.findViewById(R.id.template_customize_btn).performClick();
        Intent edit = shadowOf(mould).getNextStartedActivityForResult().intent;
        assertEquals(EditStampAlbumCoverActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditStampAlbumCoverActivity.class, edit).setup().get();
        // saveEditor saves the cover editor and returns what was sent to its page, which must be
        // the cover preview.
        assertTrue(TestBackend.saveEditor(editor).contains("js_StampAlbumCoverPreview"));

        // The new album is the newest works of category 5. Its first page uses format 5001 and its
        // second 5003, and its cover field names a file the backend holds.
        JSONObject works = TestBackend.works(TestBackend.newestWorks(5));
        assertEquals(51, works.getJSONObject("works").getIntValue("templateId"));
        JSONArray pages = works.getJSONArray("pages");
        assertEquals(5001, pages.getJSONObject(0).getIntValue("formatId"));
        assertEquals(5003, pages.getJSONObject(1).getIntValue("formatId"));
        assertNotNull(TestBackend.file(works.getJSONObject("works").getString("cover")));

        // The editor's OK result, fed back to the template screen, becomes the template screen's
        // own result.
        shadowOf(mould).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(mould).getResultCode());
    }

    @Test
    public void worksScreenAddsAPagePreviewsAndItsMenuEndsTheAlbum() {
        String uid = TestBackend.start(true);
        // Seeds an album of three pages with formats 5001, 5002 and 5003. The author sees two
        // cells, one page cell and an add tile. Tapping cell 0 opens the format picker, so the add
        // tile comes first.
        BackgroundCategory.worksId = Books.saveWorks(uid, 5, 51, 5001, 1, 5002, 3, 5003, 4);
        final StampAlbumWorksActivity a = open(new Intent());
        final GridView grid = (GridView) a.findViewById(R.id.grid_background_stamp_album);
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectSingleFormatActivity select = Robolectric.buildActivity(SelectSingleFormatActivity.class, pick).setup().get();
        // The picker's layout keeps its GridViews inside R.id.gridView. The first format of the
        // second child grid is picked, which opens the page editor.
        shadowOf((GridView) ((ViewGroup) select.findViewById(R.id.gridView)).getChildAt(1)).performItemClick(0);
        Intent edit = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(EditStampAlbumFormatActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditStampAlbumFormatActivity.class, edit).setup().get();
        assertTrue(TestBackend.saveEditor(editor).contains("js_StampAlbumPersonalPreview"));
        // Results go back innermost first: editor to picker, then picker to works screen. The
        // works screen then reloads to three cells.
        shadowOf(select).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });

        // For the author, the cell position is passed on unchanged as the preview index (cell 2
        // gives index 2). A visitor's cell 0, below, gives index 1.
        shadowOf(grid).performItemClick(2);
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(StampPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("index", -1));

        // The title's more button shows the works menu. Its items are searched for in popup
        // windows, not in the activity's own views.
        a.findViewById(R.id.main_title_more).performClick();
        popup(a, R.id.tv_menu_works_settings).performClick();
        assertEquals(WorksSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Share opens a second menu. With no WeChat app installed, picking WeChat only shows a
        // toast.
        popup(a, R.id.tv_menu_works_share).performClick();
        popup(a, R.id.tv_share_wechat).performClick();
        assertEquals("当前系统没有安装微信", ShadowToast.getTextOfLatestToast());
        // Finishing works in the background, so the test waits for the screen to close before
        // reading result code 272 and the backend's status for the album.
        popup(a, R.id.tv_menu_works_finish).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(272, shadowOf(a).getResultCode());
        assertEquals("ERROR", TestBackend.works(BackgroundCategory.worksId).getString("status"));
    }

    @Test
    public void visitorsAndExcellentAlbums() {
        // not the author: no add tile, the page tapped is page 1 (after the cover); no settings or finish in the menu
        TestBackend.start(true);
        // 9003 is the album that the first featured item opened in the first test.
        BackgroundCategory.worksId = 9003;
        StampAlbumWorksActivity visitor = open(new Intent());
        GridView grid = (GridView) visitor.findViewById(R.id.grid_background_stamp_album);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        assertEquals(1, shadowOf(visitor).getNextStartedActivityForResult().intent.getIntExtra("index", -1));
        visitor.findViewById(R.id.main_title_more).performClick();
        // The finish item is still in the menu's layout but hidden, so popup finds it and its
        // visibility is GONE.
        assertEquals(android.view.View.GONE, popup(visitor, R.id.tv_menu_works_finish).getVisibility());

        // In excellent mode the make button opens the display page for category 5, to make the
        // same album.
        StampAlbumWorksActivity excellent = open(new Intent().putExtra("is_excellent_work", true));
        excellent.findViewById(R.id.btn_makepost).performClick();
        Intent display = shadowOf(excellent).getNextStartedActivityForResult().intent;
        assertEquals(DiyDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(5, display.getIntExtra("categoryId", 0));
    }

    @Test
    public void sharedAlbumDeletesFromItsCopyAndSavesTheAlbum() {
        String uid = TestBackend.start(true);
        // Four pages, with two 5002 pages between 5001 and 5003. Personal index 1 below is the
        // second 5002 page.
        BackgroundCategory.worksId = Books.saveWorks(uid, 5, 51, 5001, 1, 5002, 3, 5002, 3, 5003, 4);
        StampAlbumWorksActivity works = open(new Intent());
        works.findViewById(R.id.btn_background_works_shared).performClick();
        Intent shared = shadowOf(works).getNextStartedActivityForResult().intent;
        final SharedStampActivity a = Robolectric.buildActivity(SharedStampActivity.class, shared).setup().get();
        BridgeWebView web = (BridgeWebView) a.findViewById(R.id.shared_webview);
        assertTrue(TestBackend.pageLoaded(web).contains("js_StampAlbumPreview"));
        TextView action = (TextView) a.findViewById(R.id.right_action_text);
        // The first click on the action text starts editing. The delete message is then sent to
        // the page through TestBackend.page.
        action.performClick();
        TestBackend.page(web, "nt_stampalbumPageDel", "{\"stampalbumPersonalIndex\":1}");
        // The deletion is made on the shared screen's own copy, so the static worksDetail keeps
        // four pages until the save.
        assertEquals(4, BackgroundCategory.worksDetail.pages.size());
        // A second click saves and finishes the screen. The stored album then has three pages: the
        // kept 5002 page at index 1, with picture p1.png, and the template id unchanged.
        action.performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONArray pages = TestBackend.works(BackgroundCategory.worksId).getJSONArray("pages");
        assertEquals(3, pages.size());
        assertEquals("[\"p1.png\"]", pages.getJSONObject(1).getString("pics"));
        assertEquals(51, TestBackend.works(BackgroundCategory.worksId).getJSONObject("works").getIntValue("templateId"));
    }

    /**
     * Builds the works screen on the given intent and waits until both the grid adapter and
     * BackgroundCategory.template are set. Tests read the grid, the menus and the buttons right
     * after it returns.
     */
    private static StampAlbumWorksActivity open(Intent intent) {
        final StampAlbumWorksActivity a = Robolectric.buildActivity(StampAlbumWorksActivity.class, intent).setup().get();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) a.findViewById(R.id.grid_background_stamp_album)).getAdapter() != null
                        && BackgroundCategory.template != null;
            }
        });
        return a;
    }

    /** A view of the menu popup that is showing (popups live in their own window). */
    private static android.view.View popup(Activity a, int id) {
        // Robolectric's window-manager shadow lists every root view added to it, and popup windows
        // are among them.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                a.getSystemService(android.content.Context.WINDOW_SERVICE));
        android.view.View found = null;
        // Every root is searched, and a later match replaces an earlier one. The method returns
        // null when no window holds the id.
        for (android.view.View root : windows.getViews()) {
            if (root.findViewById(id) != null) found = root.findViewById(id);
        }
        return found;
    }
}
