/*
 * Drives the classmate-book screens under Robolectric against TestBackend. Each test first sets
 * the session with Classmates.start and builds an activity through setup(). It then waits with
 * TestBackend.waitFor for data that loads asynchronously, clicks views and checks the intent each
 * click starts. Child screens mostly answer through receiveResult instead of being run; an editor
 * is built from the exact intent its parent started. ClassmateCache is the static state the
 * screens share for the current works id and detail, and saved results are checked by reading the
 * works back from TestBackend.
 */
package com.dg11185.mypost.classmate;

import static com.dg11185.mypost.TestBackend.tagged;
import static com.dg11185.mypost.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.classmate.ClassmateMouldActivity;
import com.dg11185.mypost.diy.classmate.ClassmatePreviewActivity;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.dg11185.mypost.diy.classmate.DiyClassmateActivity;
import com.dg11185.mypost.diy.classmate.EditClassmateCoverActivity;
import com.dg11185.mypost.diy.classmate.SelectClassFormatActivity;
import com.dg11185.mypost.diy.classmate.SharedClassMateActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Classmate books: the home, a template and its "make" button, the cover editor, the works screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassmateBookTest {

    /**
     * The home list shows category 2 books. Tapping one opens its works screen and records its id.
     * The add button leads to login while no user is logged in, and after Classmates.start(true)
     * it leads to template choice for category 2.
     */
    @Test
    public void homeListsGoodBooksAndOpensOne() {
        Classmates.start(false);
        DiyClassmateActivity home = Robolectric.buildActivity(DiyClassmateActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.diy_recycler_view);
        // The adapter fills only after an asynchronous request, so without this wait the list
        // would still be empty when searched.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView binds item views only on layout, so the tagged cover view would not exist
        // before this.
        TestBackend.layout(home);
        View cover = tagged(list, WorkBean.class);
        assertEquals(2, ((WorkBean) cover.getTag()).categoryId);
        cover.performClick();
        TestBackend.started(home, ClassmateWorksActivity.class, 103);
        // Opening a book stores its id in ClassmateCache.worksId, which the works screen and later
        // saves read.
        assertEquals(((WorkBean) cover.getTag()).id, ClassmateCache.worksId);

        // The same button is pressed twice, first under the session from start(false), which
        // yields the login screen.
        home.findViewById(R.id.club_add_btn).performClick();
        assertEquals(StartLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Classmates.start(true);
        home.findViewById(R.id.club_add_btn).performClick();
        assertEquals(2, TestBackend.started(home, SelectMouldActivity.class, 110).getIntExtra("categoryId", 0));
    }

    /** Template 21 shown with its formats; "make" opens the cover editor; saving it creates the book at the stand-in. */
    @Test
    public void templateMakesNewBookThroughCoverEditor() throws Exception {
        String uid = Classmates.start(true);
        final ClassmateMouldActivity mould = Robolectric.buildActivity(ClassmateMouldActivity.class,
                new Intent().putExtra("mouldId", 21L)).setup().get();
        // The template loads asynchronously; its title appearing shows the detail has arrived
        // before the counts are read.
        TestBackend.waitFor(() -> text(mould, R.id.moulditem_titletext).equals("青春纪念"));
        assertEquals("可上传合照,共1个版式", text(mould, R.id.moulditem_detail_groupformat_counttext));
        assertEquals(1, ((GridView) mould.findViewById(R.id.moulditem_detail_personformatgird)).getAdapter().getCount());
        mould.findViewById(R.id.moulditem_bottombuybtn).performClick();
        // The make intent carries template 21 and format 2002. That 2002 later shows up as the
        // default picture of the book's second saved page.
        Intent make = TestBackend.started(mould, EditClassmateCoverActivity.class, 0xa4);
        assertEquals(21L, make.getLongExtra("templateId", 0));
        assertEquals(2002L, make.getLongExtra("id2", 0));

        // The editor is built from the very intent the template screen started, so it sees the
        // same templateId and id2 extras.
        final EditClassmateCoverActivity editor = Robolectric.buildActivity(EditClassmateCoverActivity.class, make).setup().get();
        final BridgeWebView web = (BridgeWebView) editor.findViewById(R.id.diy_edit_cover_view);
        // Page calls are only sent once the bridge web view has loaded a URL.
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // An empty payload from the page's rename call must open the text editor prefilled with
        // the template's name.
        TestBackend.page(web, "nt_alumniCoverEditName", "{}");
        Intent rename = TestBackend.started(editor, EditTextActivity.class, 161);
        assertEquals("青春纪念", rename.getStringExtra("name"));
        shadowOf(editor).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("name", "我们的班"));
        TestBackend.page(web, "nt_alumniCoverEditPic", "{\"picIndex\":0}");
        // Slot 0 of the cover is filled with a picked photo. The crop request asks for height 2 to
        // width 3.
        Intent crop = Classmates.pickPhoto(editor, 0);
        assertEquals(2, crop.getIntExtra("h", 0));
        assertEquals(3, crop.getIntExtra("w", 0));

        // Saving a new book sets ClassmateCache.worksId to the created works, which the next line
        // reads back.
        Classmates.save(editor, web, R.id.nav_tvRight);
        JSONObject works = TestBackend.works(ClassmateCache.worksId);
        assertEquals("我们的班", works.getJSONObject("works").getString("name"));
        assertEquals(21, works.getJSONObject("works").getIntValue("templateId"));
        assertEquals(uid, works.getJSONObject("works").getString("authorId"));
        JSONArray pages = works.getJSONArray("pages");
        // A new book gets exactly two pages. The cover has formatType 1 with an uploaded picture
        // and cover image. The second has formatType 4 and keeps format 2002's default image,
        // since no photo was picked for it.
        assertEquals(2, pages.size());
        assertEquals(1, pages.getJSONObject(0).getIntValue("formatType"));
        assertTrue(pages.getJSONObject(0).getString("pics").startsWith("[\"upload/"));
        assertTrue(pages.getJSONObject(0).getString("cover").startsWith("upload/"));
        assertEquals(4, pages.getJSONObject(1).getIntValue("formatType"));
        assertEquals("[\"imgs/format/2002-1.jpg\"]", pages.getJSONObject(1).getString("pics"));

        // An OK result from the editor makes the template screen finish and pass OK to its own
        // caller.
        shadowOf(mould).receiveResult(make, Activity.RESULT_OK, null);
        assertTrue(mould.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mould).getResultCode());
    }

    /** The works screen: cover, name, group and personal pages with the add cell, and where each leads. */
    @Test
    public void worksScreenShowsPagesAndLeadsOn() {
        String uid = Classmates.start(true);
        // The book is made by and for the logged-in user, so the works screen treats that user as
        // its author.
        long id = Classmates.book(uid, uid);
        ClassmateWorksActivity a = Classmates.openWorks(id);
        assertEquals("三年二班", text(a, R.id.worksdetail_nametext));
        // The text counts 4 pages while the grid holds 3 cells, so the grid shows one cell fewer
        // than the page count.
        assertEquals("当前已添加4页", text(a, R.id.worksdetail_pagecounttext));
        GridView grid = (GridView) a.findViewById(R.id.worksdetail_pagegrid);
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 0 is the add cell. It opens format choice with isAuthor true because the viewer
        // made the book.
        grid.performItemClick(null, 0, 0);
        assertTrue(TestBackend.started(a, SelectClassFormatActivity.class, 111).getBooleanExtra("isAuthor", false));
        // Cell 2 is the book's personal page (formatType 3), which opens in preview with the page
        // itself as the "data" extra.
        grid.performItemClick(null, 2, 2);
        PageBaseBean2 page = (PageBaseBean2) TestBackend.started(a, ClassmatePreviewActivity.class, 117).getSerializableExtra("data");
        assertEquals(3, page.formatType);
        assertEquals("小林", page.field1);
        a.findViewById(R.id.worksdetail_nametext).performClick();
        assertEquals(2, TestBackend.started(a, EditTextActivity.class, 161).getIntExtra("categoryId", 0));
        a.findViewById(R.id.worksdetail_sharelistbtn).performClick();
        TestBackend.started(a, SharedClassMateActivity.class, 116);
        a.findViewById(R.id.worksdetail_sharebtn).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowSharedActivity.class.getName(), share.getComponent().getClassName());
        // The shared URL is built around this book's id.
        assertTrue(share.getStringExtra("url").contains("worksId=" + id));
    }

    /** Ordering: 16 or 20 pages go to the order screen, any other count shows the print ways. */
    @Test
    public void orderNeedsSixteenOrTwentyPages() throws Exception {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        final ClassmateWorksActivity a = Classmates.openWorks(id);
        // With the book's 4 pages the action button shows a dialog refusing the order and starts
        // no screen.
        a.findViewById(R.id.worksdetail_actionbtn).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ways = ShadowDialog.getLatestDialog();
        assertEquals("无法下单,请增加作品页数", ((TextView) ways.findViewById(R.id.status_text)).getText().toString());
        ways.dismiss();
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Twelve personal pages with orderNum 3 to 14 are saved straight at the backend, bringing
        // the book to 16 pages. The works screen does not see them yet.
        for (int i = 0; i < 12; i++) {
            TestBackend.post("poster/savePage.do", "pageInfo", "{\"worksId\":" + id + ",\"userId\":" + uid
                    + ",\"formatId\":2004,\"formatType\":3,\"orderNum\":" + (3 + i) + ",\"pics\":[\"p.jpg\"],\"texts\":[]}");
        }
        final GridView grid = (GridView) a.findViewById(R.id.worksdetail_pagegrid);
        grid.performItemClick(null, 0, 0);
        // An OK result from format choice makes the works screen reload. The grid then grows from
        // 3 to 15 cells, 16 pages minus one as before.
        shadowOf(a).receiveResult(TestBackend.started(a, SelectClassFormatActivity.class, 111), Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 15);
        // At 16 pages the same button now goes straight to the order screen for this book.
        a.findViewById(R.id.worksdetail_actionbtn).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("categoryId", 0));
        assertEquals(id, order.getLongExtra("worksId", 0));
    }

    /** The cover of a book edited from its works screen: pages and works info saved, the screen shows the new name. */
    @Test
    public void coverEditorUpdatesBook() {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        final ClassmateWorksActivity a = Classmates.openWorks(id);
        // Tapping the cover image opens the cover editor for the existing book, not a new one.
        a.findViewById(R.id.worksdetail_coverimage).performClick();
        Intent edit = TestBackend.started(a, EditClassmateCoverActivity.class, 164);
        final EditClassmateCoverActivity editor = Robolectric.buildActivity(EditClassmateCoverActivity.class, edit).setup().get();
        final BridgeWebView web = (BridgeWebView) editor.findViewById(R.id.diy_edit_cover_view);
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        TestBackend.page(web, "nt_alumniCoverEditName", "{}");
        shadowOf(editor).receiveResult(TestBackend.started(editor, EditTextActivity.class, 161), Activity.RESULT_OK,
                new Intent().putExtra("name", "三年三班"));
        // Only the name was changed, so the cover picture stays p1.jpg. A fresh cover image is
        // still uploaded and copied to both the works and its first page.
        Classmates.save(editor, web, R.id.nav_tvRight);

        JSONObject works = TestBackend.works(id);
        assertEquals("三年三班", works.getJSONObject("works").getString("name"));
        assertTrue(works.getJSONObject("works").getString("cover").startsWith("upload/"));
        assertEquals(works.getJSONObject("works").getString("cover"), works.getJSONArray("pages").getJSONObject(0).getString("cover"));
        assertEquals("[\"p1.jpg\"]", works.getJSONArray("pages").getJSONObject(0).getString("pics"));
        // Returning OK makes the works screen refresh and show the saved name.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("三年三班", text(a, R.id.worksdetail_nametext));
    }
}
