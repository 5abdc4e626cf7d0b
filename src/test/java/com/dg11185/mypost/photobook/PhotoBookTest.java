/*
 * Drives the photo book screens under Robolectric against the test backend. Each test seeds works
 * through Books.saveWorks or the backend's form calls, then follows the intents one screen starts
 * into the next. Several screens read DataCache (worksId, worksDetail, template) rather than
 * extras, so a test sets DataCache.worksId before building the screen that reads it. A started
 * screen is checked by its intent, built from that intent, and its result is fed back to the
 * caller with receiveResult. This reproduces the app's chained results. Page lists run cover first
 * (formatType 1), then inner pages (3), with the back last (4).
 */
package com.dg11185.mypost.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.SelectSingleFormatActivity;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.photobook.DiyPhotoBookActivity;
import com.dg11185.mypost.diy.photobook.EditPhotoBookCoverActivity;
import com.dg11185.mypost.diy.photobook.EditPhotoBookFormatActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookPreviewActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookWorksActivity;
import com.dg11185.mypost.diy.photobook.PhotobookMouldActivity;
import com.dg11185.mypost.diy.photobook.SharedPhotoBookActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoBookTest {

    @Test
    public void entryListsFeaturedBooksPageByPageAndOpensOne() {
        // start(true) signs a user in and returns their id; every book saved below is owned by it.
        String uid = TestBackend.start(true);
        // 16 more featured books: more than one page of 15
        long[] ids = new long[16];
        for (int i = 0; i < ids.length; i++) {
            // Category 3 with template 31; each book holds only a cover (format 3001, type 1) and
            // a back (3002, type 4).
            ids[i] = Books.saveWorks(uid, 3, 31, 3001, 1, 3002, 4);
            // Setting publicState and hotState to 1 puts the book into the featured list that
            // getGoodWorksList.do returns.
            TestBackend.post("poster/updateWorksInfo.do", "worksId", "" + ids[i], "userId", uid, "publicState", "1", "hotState", "1");
        }
        // The expected count comes from the same list call the screen uses, so featured books the
        // backend already held are counted too. With the 16 added it is above 15, which forces a
        // second page.
        final int total = TestBackend.post("poster/getGoodWorksList.do", "categoryId", "3").getJSONObject("page").getIntValue("totalRows");
        final DiyPhotoBookActivity a = Robolectric.buildActivity(DiyPhotoBookActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first request fills one page of 15, whatever the total is.
                return list.getAdapter().getItemCount() == 15;
            }
        });
        // lifting the finger at the bottom loads page 2; past the last page nothing more comes
        for (int lift = 0; lift < 2; lift++) {
            TestBackend.advance(100);
            // Scrolling far past the content clamps at the bottom, where a lift asks for the next
            // page.
            a.findViewById(R.id.scroll_view).scrollTo(0, 100000);
            // Only ACTION_UP is sent, since the screen acts on the lift rather than on a whole
            // gesture.
            a.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            TestBackend.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // After the second lift the count must still equal total; a further page would
                    // push it past.
                    return list.getAdapter().getItemCount() == total;
                }
            });
        }

        // a cell as the list binds it: tapping it opens that book
        RecyclerView.ViewHolder cell = list.getAdapter().onCreateViewHolder(list, 0);
        // Binding position 16 (an item of the second page) by hand yields a cell carrying its
        // WorkBean tag without waiting for layout.
        list.getAdapter().onBindViewHolder(cell, 16);
        // tagged finds the view inside the cell whose tag is a WorkBean; that view takes the
        // click.
        TestBackend.tagged(cell.itemView, WorkBean.class).performClick();
        Intent works = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoBookWorksActivity.class.getName(), works.getComponent().getClassName());
        // The works screen gets no id by extra: it reads DataCache.worksId, which the click set to
        // the bound book's id.
        assertEquals(((WorkBean) TestBackend.tagged(cell.itemView, WorkBean.class).getTag()).id, DataCache.worksId);

        a.findViewById(R.id.button_1).performClick();
        Intent make = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMouldActivity.class.getName(), make.getComponent().getClassName());
        // 3 is the photo book category, the one the books above were saved under.
        assertEquals(3, make.getIntExtra("categoryId", 0));
        // the made book comes back as RESULT_OK: the entry passes it on
        shadowOf(a).receiveResult(make, Activity.RESULT_OK, null);
        // A RESULT_OK from the maker makes the entry screen finish too.
        assertTrue(a.isFinishing());
        for (long id : ids) {
            TestBackend.post("poster/deleteWorks.do", "worksId", "" + id);   // other tests see the stand-in's featured list as seeded
        }
    }

    @Test
    public void templateThenCoverEditorSavesANewBookWithCoverAndBack() {
        TestBackend.start(true);
        // mouldId 31 is the template the books in these tests are saved with.
        final PhotobookMouldActivity mould = Robolectric.buildActivity(PhotobookMouldActivity.class,
                new Intent().putExtra("mouldId", 31L)).setup().get();
        final TextView count = (TextView) mould.findViewById(R.id.num_texetview);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count text stays empty until the template's formats arrive.
                return count.getText().length() > 0;
            }
        });
        assertTrue(count.getText().toString().startsWith("共1个版式"));
        assertEquals("旅行记忆", ((TextView) mould.findViewById(R.id.title_textview)).getText().toString());

        mould.findViewById(R.id.add_cover_button).performClick();
        Intent edit = shadowOf(mould).getNextStartedActivityForResult().intent;
        assertEquals(EditPhotoBookCoverActivity.class.getName(), edit.getComponent().getClassName());
        // The extra id2 is the template's back format, 3002.
        assertEquals(3002L, edit.getLongExtra("id2", 0));
        Activity editor = Robolectric.buildActivity(EditPhotoBookCoverActivity.class, edit).setup().get();
        // saveEditor saves the editor and returns what its web view was shown; this must call the
        // cover preview handler with the template's title.
        String shown = TestBackend.saveEditor(editor);
        assertTrue(shown, shown.contains("js_PhotoBookCoverPreview") && shown.contains("旅行记忆"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // newestWorks(3) gives the latest works of category 3, the one the editor just created.
        JSONObject works = TestBackend.works(TestBackend.newestWorks(3));
        assertEquals(31, works.getJSONObject("works").getIntValue("templateId"));
        JSONArray pages = works.getJSONArray("pages");
        // The editor saves exactly two pages: the cover (type 1) and the back (type 4).
        assertEquals(2, pages.size());
        assertEquals(1, pages.getJSONObject(0).getIntValue("formatType"));
        assertEquals(4, pages.getJSONObject(1).getIntValue("formatType"));
        // the captured cover was uploaded and is the works' cover
        assertNotNull(TestBackend.file(works.getJSONObject("works").getString("cover")));

        // Once the editor answers RESULT_OK, the template screen finishes and passes RESULT_OK on
        // to its own caller.
        shadowOf(mould).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(mould.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mould).getResultCode());
    }

    @Test
    public void worksScreenAddsAPageByFormatAndPreviewsTheTappedPage() {
        String uid = TestBackend.start(true);
        // Set before the screen is built, because the works screen reads the id in its setup;
        // three pages: cover, one inner page (3003, type 3), back.
        DataCache.worksId = Books.saveWorks(uid, 3, 31, 3001, 1, 3003, 3, 3002, 4);
        final PhotoBookWorksActivity a = Robolectric.buildActivity(PhotoBookWorksActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.grid_view);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The grid can appear before the template is loaded; template 31 in DataCache
                // shows the second load is done.
                return grid.getAdapter() != null && DataCache.template != null && DataCache.template.id == 31;
            }
        });
        assertEquals(2, grid.getAdapter().getCount());   // the add tile and the inner page
        // The page count covers all three pages, cover and back included, while the grid shows
        // only inner pages.
        assertEquals("当前已添加3页", ((TextView) a.findViewById(R.id.textview_page_count)).getText().toString());

        // add tile -> format list -> page editor -> page saved; the results chain back and the works reloads
        shadowOf(grid).performItemClick(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectSingleFormatActivity.class.getName(), pick.getComponent().getClassName());
        SelectSingleFormatActivity select = Robolectric.buildActivity(SelectSingleFormatActivity.class, pick).setup().get();
        // The format list is the second child of the gridView container; its item 0 is 3003, the
        // inner page format.
        GridView formats = (GridView) ((ViewGroup) select.findViewById(R.id.gridView)).getChildAt(1);
        shadowOf(formats).performItemClick(0);
        Intent edit = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(3003L, edit.getLongExtra("id", 0));
        Activity editor = Robolectric.buildActivity(EditPhotoBookFormatActivity.class, edit).setup().get();
        assertTrue(TestBackend.saveEditor(editor).contains("js_PhotoBookPersonalPreview"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Results are answered from the innermost screen out: the editor to the format list, then
        // the format list to the works screen.
        shadowOf(select).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The works screen reloads after the result; a count of 3 means the new inner page
                // is in.
                return grid.getAdapter().getCount() == 3;
            }
        });
        assertEquals(4, TestBackend.works(DataCache.worksId).getJSONArray("pages").size());

        // the new page (grid 2) opens in the preview as page 2 of cover, page, new page, back
        shadowOf(grid).performItemClick(2);
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoBookPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The add tile at grid 0 and the cover at preview 0 offset each other, so grid position 2
        // is preview index 2.
        assertEquals(2, preview.getIntExtra("index", -1));
        // DataCache.worksDetail, reloaded by the screen, must list pages in the backend's order,
        // so the ids at index 2 match.
        assertEquals(DataCache.worksDetail.pages.get(2).id, TestBackend.works(DataCache.worksId).getJSONArray("pages")
                .getJSONObject(2).getLong("id"));

        // the cover edited in place: the works' cover changes and Back hands it to the caller
        a.findViewById(R.id.imageview_1).performClick();
        Intent cover = shadowOf(a).getNextStartedActivityForResult().intent;
        // isUpdate true marks an edit of the existing cover, not the making of a new book.
        assertTrue(cover.getBooleanExtra("isUpdate", false));
        TestBackend.saveEditor(Robolectric.buildActivity(EditPhotoBookCoverActivity.class, cover).setup().get());
        shadowOf(a).receiveResult(cover, Activity.RESULT_OK, null);
        // Back hands the works' current cover path to the caller as the "cover" extra.
        a.findViewById(R.id.return_button).performClick();
        String newCover = TestBackend.works(DataCache.worksId).getJSONObject("works").getString("cover");
        assertNotNull(TestBackend.file(newCover));
        assertEquals(newCover, shadowOf(a).getResultIntent().getStringExtra("cover"));
    }

    @Test
    public void previewIndexAndOrderButtonRules() {
        // not the author: no add tile, the first page shown is still page 1 (after the cover)
        TestBackend.start(false);
        // 9002 is a works id the backend knows without it being saved here; the signed-out viewer
        // is not its author.
        DataCache.worksId = 9002;
        PhotoBookWorksActivity guest = open();
        GridView grid = (GridView) guest.findViewById(R.id.grid_view);
        // Without the add tile the grid holds only the one inner page.
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // Here grid 0 is preview index 1, since only the cover offset remains.
        assertEquals(1, shadowOf(guest).getNextStartedActivityForResult().intent.getIntExtra("index", -1));
        // Signed out, btn_2 leads to the login screen instead of ordering.
        guest.findViewById(R.id.btn_2).performClick();
        assertEquals(StartLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Signing in again gives a fresh user id, which owns the works saved below.
        String uid = TestBackend.start(true);
        // an excellent work: "制作同款" opens the display screen of photo books
        PhotoBookWorksActivity excellent = Robolectric.buildActivity(PhotoBookWorksActivity.class,
                new Intent().putExtra("is_excellent_work", true)).setup().get();
        excellent.findViewById(R.id.btn_2).performClick();
        Intent display = shadowOf(excellent).getNextStartedActivityForResult().intent;
        assertEquals(DiyDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(3, display.getIntExtra("categoryId", 0));

        // 3 pages: the print ways are offered; 24 pages: straight to the order form
        DataCache.worksId = Books.saveWorks(uid, 3, 31, 3001, 1, 3003, 3, 3002, 4);
        PhotoBookWorksActivity few = open();
        few.findViewById(R.id.btn_2).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The print-way dialog appears only after a request, so the test waits for it to
                // show.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        long[] pages = new long[48];
        for (int i = 0; i < 24; i++) {
            // Builds 24 pages: i 0 is the cover (3001, type 1), i 23 is the back (3002, type 4),
            // and the 22 in between are inner pages (3003, type 3). For example, i 5 fills
            // pages[10] = 3003 and pages[11] = 3.
            pages[2 * i] = i == 0 ? 3001 : i == 23 ? 3002 : 3003;
            pages[2 * i + 1] = i == 0 ? 1 : i == 23 ? 4 : 3;
        }
        DataCache.worksId = Books.saveWorks(uid, 3, 31, pages);
        PhotoBookWorksActivity full = open();
        full.findViewById(R.id.btn_2).performClick();
        // No dialog this time: the order form is started directly, hence getNextStartedActivity
        // rather than the ForResult form.
        Intent order = shadowOf(full).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(DataCache.worksId, order.getLongExtra("worksId", 0));
    }

    @Test
    public void sharedBookDeletesFromItsCopyAndSavesTheBook() {
        String uid = TestBackend.start(true);
        // Four pages: cover, two inner pages, back.
        DataCache.worksId = Books.saveWorks(uid, 3, 31, 3001, 1, 3003, 3, 3003, 3, 3002, 4);
        PhotoBookWorksActivity works = open();
        works.findViewById(R.id.btn_3).performClick();
        Intent shared = shadowOf(works).getNextStartedActivityForResult().intent;
        final SharedPhotoBookActivity a = Robolectric.buildActivity(SharedPhotoBookActivity.class, shared).setup().get();
        BridgeWebView web = (BridgeWebView) a.findViewById(R.id.web_view);
        String shown = TestBackend.pageLoaded(web);
        // The view starts read-only; the escaped quotes around editMode show the page data travels
        // as a JSON string inside the call.
        assertTrue(shown, shown.contains("js_PhotoBookPreview") && shown.contains("\\\"editMode\\\":false"));

        TextView action = (TextView) a.findViewById(R.id.right_button);
        // The right button switches to delete mode, which the web page learns through showDel.
        action.performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\\\"showDel\\\":true"));
        // Index 5 is past the two inner pages, so the delete is refused with a toast.
        TestBackend.page(web, "nt_photobookPageDel", "{\"photobookPersonalIndex\":5}");
        assertEquals("该页不能删除", ShadowToast.getTextOfLatestToast());
        // Index 0 removes the first inner page from the shared screen's copy only.
        TestBackend.page(web, "nt_photobookPageDel", "{\"photobookPersonalIndex\":0}");
        // the works screen's book keeps its pages until the save
        assertEquals(4, DataCache.worksDetail.pages.size());
        assertEquals(1, TestBackend.shown(web).getJSONArray("photobookPersonals").size());

        // A second press of the same button saves the edited copy and finishes the screen.
        action.performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject saved = TestBackend.works(DataCache.worksId);
        // One inner page is gone, so 4 pages become 3.
        assertEquals(3, saved.getJSONArray("pages").size());
        // The cover (p0.png) is still page 0, because the delete touched only inner pages.
        assertEquals("[\"p0.png\"]", saved.getJSONArray("pages").getJSONObject(0).getString("pics"));
        assertEquals(31, saved.getJSONObject("works").getIntValue("templateId"));
    }

    /**
     * Builds the works screen and waits for its grid adapter, the sign that the works named by
     * DataCache.worksId has loaded.
     */
    private static PhotoBookWorksActivity open() {
        final PhotoBookWorksActivity a = Robolectric.buildActivity(PhotoBookWorksActivity.class).setup().get();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) a.findViewById(R.id.grid_view)).getAdapter() != null;
            }
        });
        return a;
    }
}
