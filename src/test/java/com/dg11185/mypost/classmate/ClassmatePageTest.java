/*
 * Drives the classmate-book screens that add or change single pages, under Robolectric against
 * TestBackend. Each test sets the session with Classmates.start, then builds a screen or uses
 * openEditor. Page events are sent into a bridge web view with TestBackend.page, and child screens
 * answer through receiveResult. A save is checked by reading the book's pages back with
 * Classmates.pages. ClassmateCache carries the current works between screens, so tests that open a
 * book first call Classmates.openWorks before opening an editor.
 */
package com.dg11185.mypost.classmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.classmate.ClassmatePreviewActivity;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.dg11185.mypost.diy.classmate.EditClassmateInfoActivity;
import com.dg11185.mypost.diy.classmate.EditGroupOrSingleActivity;
import com.dg11185.mypost.diy.classmate.SelectClassFormatActivity;
import com.dg11185.mypost.diy.classmate.SharedClassMateActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Classmate book pages: pick a format, make a group or personal page, the info form, preview and edit, the shared book. */
@RunWith(RobolectricTestRunner.class)
public class ClassmatePageTest {

    /** The group and personal formats come from the book's template; only the book's author may add a group page. */
    @Test
    public void formatsComeFromTemplate() {
        Classmates.start(true);
        // No intent extra names the template here, so the format screen can take template 21 only
        // from ClassmateCache.worksDetail.
        ClassmateCache.worksDetail = new WorksDetailBean();
        ClassmateCache.worksDetail.templateId = 21;
        final SelectClassFormatActivity friend = Robolectric.buildActivity(SelectClassFormatActivity.class).setup().get();
        final GridView groups = (GridView) friend.findViewById(R.id.share_class_group_grids);
        // Formats load asynchronously, and the grid gets its adapter only once they have arrived.
        TestBackend.waitFor(() -> groups.getAdapter() != null);
        GridView persons = (GridView) friend.findViewById(R.id.share_class_person_grids);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals(1, persons.getAdapter().getCount());
        // Without an isAuthor extra the screen treats the user as a non-author. A group tap shows
        // a toast and starts nothing.
        groups.performItemClick(null, 0, 0);
        assertEquals("非发起者不能添加大合照，把合照传给他吧~~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(friend).getNextStartedActivity());
        persons.performItemClick(null, 0, 0);
        Intent personal = TestBackend.started(friend, EditGroupOrSingleActivity.class, 115);
        // A personal format opens the page editor with formatType 3 and format id 2004. A group
        // format opens it with formatType 2 and format id 2003.
        assertEquals(3, personal.getIntExtra("formatType", 0));
        assertEquals(2004L, personal.getLongExtra("id", 0));

        SelectClassFormatActivity author = Robolectric.buildActivity(SelectClassFormatActivity.class,
                new Intent().putExtra("isAuthor", true)).setup().get();
        ((GridView) author.findViewById(R.id.share_class_group_grids)).performItemClick(null, 0, 0);
        Intent group = TestBackend.started(author, EditGroupOrSingleActivity.class, 115);
        assertEquals(2, group.getIntExtra("formatType", 0));
        assertEquals(2003L, group.getLongExtra("id", 0));
        // An OK result from the page editor makes the format screen finish and pass OK on.
        shadowOf(author).receiveResult(group, Activity.RESULT_OK, null);
        assertTrue(author.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(author).getResultCode());
    }

    /**
     * Builds the page editor for category 2 with the given format type and format id. It returns
     * only after the web view has loaded a URL, because page calls sent earlier would have nothing
     * to act on.
     */
    private static EditGroupOrSingleActivity openEditor(int formatType, long formatId) {
        final EditGroupOrSingleActivity e = Robolectric.buildActivity(EditGroupOrSingleActivity.class, new Intent()
                .putExtra("formatType", formatType).putExtra("categoryId", 2).putExtra("id", formatId)).setup().get();
        final BridgeWebView web = (BridgeWebView) e.findViewById(R.id.editGroupOrSingle_wvWebView);
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return e;
    }

    /** A personal page: name and phone through the info form, a message, saved as a new page of the book. */
    @Test
    public void personalPageIsAddedToBook() {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        // Opening the works screen puts the book in ClassmateCache, and the editor saves the new
        // page into it.
        Classmates.openWorks(id);
        EditGroupOrSingleActivity e = openEditor(3, 2004);
        BridgeWebView web = (BridgeWebView) e.findViewById(R.id.editGroupOrSingle_wvWebView);
        // A name call for personal slot 0 opens the info form prefilled with the name the page
        // sent.
        TestBackend.page(web, "nt_alumniPersonalEditName", "{\"alumniPersonalIndex\":0,\"name\":\"小红\"}");
        Intent info = TestBackend.started(e, EditClassmateInfoActivity.class, 5);
        assertEquals("小红", info.getStringExtra("name"));
        shadowOf(e).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("name", "小红").putExtra("tel", "13900000001"));
        // The message call opens the text editor with tag 3. Its result becomes the page's only
        // text.
        TestBackend.page(web, "nt_alumniPersonalEditMsg", "{\"alumniPersonalIndex\":0,\"msg\":\"\"}");
        Intent msg = TestBackend.started(e, EditTextActivity.class, 161);
        assertEquals(3, msg.getIntExtra("tag", 0));
        shadowOf(e).receiveResult(msg, Activity.RESULT_OK, new Intent().putExtra("msg", "前程似锦"));
        Classmates.save(e, web, R.id.nav_tvRight);

        JSONArray pages = Classmates.pages(id);
        // The book had 4 pages and now has 5. The new page sits at index 3 with orderNum 4, after
        // the existing personal page and before the formatType 4 page. Name and phone go to field1
        // and field2. With no photo picked, pics keeps format 2004's default image.
        assertEquals(5, pages.size());
        JSONObject page = pages.getJSONObject(3);
        assertEquals(3, page.getIntValue("formatType"));
        assertEquals(4, page.getIntValue("orderNum"));
        assertEquals("小红", page.getString("field1"));
        assertEquals("13900000001", page.getString("field2"));
        assertEquals("[\"前程似锦\"]", page.getString("texts"));
        assertEquals("[\"imgs/format/2004-1.jpg\"]", page.getString("pics"));
        assertTrue(page.getString("cover").startsWith("upload/"));
    }

    /** A group page with a photo picked and cropped for its second slot. */
    @Test
    public void groupPageWithPhoto() throws Exception {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        Classmates.openWorks(id);
        EditGroupOrSingleActivity e = openEditor(2, 2003);
        BridgeWebView web = (BridgeWebView) e.findViewById(R.id.editGroupOrSingle_wvWebView);
        // This call targets slot 1 of the group format, so slot 0 keeps its default picture.
        TestBackend.page(web, "nt_alumniGroupEditPic", "{\"picIndex\":1}");
        // The group slot crops at height 3 to width 4, unlike the cover's 2 to 3.
        Intent crop = Classmates.pickPhoto(e, 0);
        assertEquals(3, crop.getIntExtra("h", 0));
        assertEquals(4, crop.getIntExtra("w", 0));
        Classmates.save(e, web, R.id.nav_tvRight);
        JSONObject page = Classmates.pages(id).getJSONObject(3);
        assertEquals(2, page.getIntValue("formatType"));
        assertTrue(page.getString("pics"), page.getString("pics").matches("\\[\"imgs/format/2003-1.jpg\",\"upload/[^\"]+\"]"));
        // Splitting the pics string on quotes, for example ["imgs/format/2003-1.jpg","upload/x"],
        // gives "[", the first path, ",", "upload/x", "]". Index 3 is therefore the uploaded path,
        // whose stored file must not be empty.
        assertFalse(new String(TestBackend.file(page.getString("pics").split("\"")[3])).isEmpty());

        // a slot picked again keeps its own crop file, apart from the next slot's
        e = openEditor(2, 2003);
        web = (BridgeWebView) e.findViewById(R.id.editGroupOrSingle_wvWebView);
        TestBackend.page(web, "nt_alumniGroupEditPic", "{\"picIndex\":1}");
        Classmates.pickPhoto(e, 0);
        TestBackend.page(web, "nt_alumniGroupEditPic", "{\"picIndex\":1}");
        // The size extra of the crop request for slot 1, picked a second time, must differ from
        // that of slot 0 picked next.
        int again = Classmates.pickPhoto(e, 0).getIntExtra("size", -1);
        TestBackend.page(web, "nt_alumniGroupEditPic", "{\"picIndex\":0}");
        assertNotEquals(again, Classmates.pickPhoto(e, 0).getIntExtra("size", -1));
    }

    /** What the info form refuses: no name, no phone, a name over 5 characters; otherwise it hands both back trimmed. */
    @Test
    public void infoFormRefusesAndReturns() {
        // The info form needs no logged-in user.
        Classmates.start(false);
        EditClassmateInfoActivity form = Robolectric.buildActivity(EditClassmateInfoActivity.class,
                new Intent().putExtra("name", "小明").putExtra("tel", "139")).setup().get();
        EditText name = (EditText) form.findViewById(R.id.edit_name_input);
        EditText tel = (EditText) form.findViewById(R.id.edit_tel_input);
        assertEquals("小明", name.getText().toString());
        assertEquals("139", tel.getText().toString());
        // Each row is name, phone and expected toast: a name of only a space, a phone of only a
        // space, and a six-character name.
        String[][] refused = {{" ", "139", "请输入名字再保存"}, {"小明", " ", "请输入手机号再保存"}, {"一二三四五六", "139", "名字长度超过限制，请重新编辑"}};
        for (String[] r : refused) {
            name.setText(r[0]);
            tel.setText(r[1]);
            form.findViewById(R.id.edit_save_btn).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            // A refused save leaves the form open.
            assertFalse(form.isFinishing());
        }
        // Seven characters with the spaces but five after trimming are accepted, while six
        // characters were refused. So the length limit applies to the trimmed name, and both
        // values come back trimmed.
        name.setText(" 一二三四五 ");
        tel.setText("13900000001 ");
        form.findViewById(R.id.edit_save_btn).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("一二三四五", shadowOf(form).getResultIntent().getStringExtra("name"));
        assertEquals("13900000001", shadowOf(form).getResultIntent().getStringExtra("tel"));
    }

    /** Preview of a personal page: its owner edits name, phone and message and saves the page in place; a visitor only views. */
    @Test
    public void previewEditsPageInPlace() {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        ClassmateWorksActivity works = Classmates.openWorks(id);
        ((GridView) works.findViewById(R.id.worksdetail_pagegrid)).performItemClick(null, 2, 2);
        Intent open = TestBackend.started(works, ClassmatePreviewActivity.class, 117);
        ClassmatePreviewActivity p = Robolectric.buildActivity(ClassmatePreviewActivity.class, open).setup().get();
        BridgeWebView web = (BridgeWebView) p.findViewById(R.id.classmate_webview);
        // The edit button shows because the viewer is the book's author.
        assertEquals(View.VISIBLE, p.findViewById(R.id.topbar_editbnt_view).getVisibility());
        TestBackend.page(web, "nt_alumniPersonalEditName", "{\"alumniPersonalIndex\":0,\"name\":\"小林\"}");
        // The form is prefilled with the page's current name, taken from the page call.
        Intent info = TestBackend.started(p, EditClassmateInfoActivity.class, 5);
        assertEquals("小林", info.getStringExtra("name"));
        shadowOf(p).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("name", "林林").putExtra("tel", "13700000002"));
        TestBackend.page(web, "nt_alumniPersonalEditMsg", "{\"alumniPersonalIndex\":0,\"msg\":\"毕业快乐\"}");
        Intent msg = TestBackend.started(p, EditTextActivity.class, 161);
        assertEquals("毕业快乐", msg.getStringExtra("msg"));
        shadowOf(p).receiveResult(msg, Activity.RESULT_OK, new Intent().putExtra("msg", "常联系"));
        // Saving from the preview uses its top-bar edit button rather than nav_tvRight.
        Classmates.save(p, web, R.id.topbar_editbnt_view);

        JSONArray pages = Classmates.pages(id);
        // The count stays 4, so the page at index 2 was changed in place. Its texts start with the
        // new message, and its pics stay p3.jpg because no photo was picked.
        assertEquals(4, pages.size());
        JSONObject page = pages.getJSONObject(2);
        assertEquals("林林", page.getString("field1"));
        assertEquals("13700000002", page.getString("field2"));
        assertTrue(page.getString("texts"), page.getString("texts").startsWith("[\"常联系\""));
        assertEquals("[\"p3.jpg\"]", page.getString("pics"));
        assertTrue(page.getString("cover").startsWith("upload/"));

        Classmates.start(false);
        // The same extras are reused with isAuthor forced false under a fresh session, which hides
        // the edit button.
        ClassmatePreviewActivity visitor = Robolectric.buildActivity(ClassmatePreviewActivity.class,
                new Intent().putExtras(open).putExtra("isAuthor", false)).setup().get();
        assertEquals(View.GONE, visitor.findViewById(R.id.topbar_editbnt_view).getVisibility());
    }

    /** The shared book: its author deletes the personal page and saves; an excellent book leads to making one like it. */
    @Test
    public void sharedBookDeletesPageAndSaves() {
        String uid = Classmates.start(true);
        long id = Classmates.book(uid, uid);
        ClassmateWorksActivity works = Classmates.openWorks(id);
        works.findViewById(R.id.worksdetail_sharelistbtn).performClick();
        SharedClassMateActivity s = Robolectric.buildActivity(SharedClassMateActivity.class,
                TestBackend.started(works, SharedClassMateActivity.class, 116)).setup().get();
        View action = s.findViewById(R.id.txtRight);
        // The first tap switches the screen into editing, and the button's label changes.
        action.performClick();
        assertEquals("完成", ((android.widget.TextView) action).getText().toString());
        // Group index -1 with personal index 0 deletes only the first personal page.
        TestBackend.page((BridgeWebView) s.findViewById(R.id.webView), "nt_alumniPageDel", "{\"alumniGroupIndex\":-1,\"alumniPersonalIndex\":0}");
        // The second tap saves. Saving is asynchronous, so the test waits for the screen to
        // finish.
        action.performClick();
        TestBackend.waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        JSONArray pages = Classmates.pages(id);
        // 4 pages become 3. The group page moves to index 1 with its picture kept, and the
        // formatType 4 page moves up to index 2.
        assertEquals(3, pages.size());
        assertEquals(2, pages.getJSONObject(1).getIntValue("formatType"));
        assertEquals("[\"p2.jpg\"]", pages.getJSONObject(1).getString("pics"));
        assertEquals(4, pages.getJSONObject(2).getIntValue("formatType"));

        Classmates.start(false);
        // Under the start(false) session, the shared screen loads works 9004 from the id in
        // ClassmateCache. Its detail appears there once loaded.
        ClassmateCache.worksId = 9004;
        final SharedClassMateActivity good = Robolectric.buildActivity(SharedClassMateActivity.class,
                new Intent().putExtra("is_excellent_work", true)).setup().get();
        TestBackend.waitFor(() -> ClassmateCache.worksDetail != null);
        // For an excellent work the same button leads to making a book in category 2.
        good.findViewById(R.id.txtRight).performClick();
        assertEquals(2, TestBackend.started(good, DiyDisplayActivity.class, 114).getIntExtra("categoryId", 0));
    }
}
