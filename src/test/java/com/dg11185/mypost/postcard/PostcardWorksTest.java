/*
 * Robolectric tests that drive a saved postcard works through its screens against TestBackend.
 * Each test seeds a user and a works through Cards, then opens PostCardWorksActivity via
 * openWorks. From there it follows each started intent into the template picker, page editor,
 * preview, receiver form or shared view, and builds that activity by hand. Web pages are simulated
 * by sending bridge messages with TestBackend.page, and each test then checks what TestBackend
 * stored for the works. State travels through static AppState fields (worksId, hasBack, receiver,
 * worksDetail), which are set before an activity is built and read after it acts.
 */
package com.dg11185.mypost.postcard;

import static com.dg11185.mypost.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.bean.FormatBean;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.postcard.EditReceiverInfoActivity;
import com.dg11185.mypost.diy.postcard.EditSinglePageActivity;
import com.dg11185.mypost.diy.postcard.PostCardWorksActivity;
import com.dg11185.mypost.diy.postcard.PostcardPreviewActivity;
import com.dg11185.mypost.diy.postcard.PostcardTemplateActivity;
import com.dg11185.mypost.diy.postcard.SharedPostCardActivity;
import com.dg11185.mypost.user.PickAreaActivity;
import com.dg11185.mypost.user.bean.AreaBean;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A saved postcard works: its screen, a page added, a page edited, the receiver form, the shared view. */
@RunWith(RobolectricTestRunner.class)
public class PostcardWorksTest {

    /**
     * Stores the id in AppState before buildActivity, so it is already in place while setup() runs
     * the lifecycle. The method returns only after the page grid has an adapter, so callers can
     * count cells at once.
     */
    private static PostCardWorksActivity openWorks(long worksId) {
        AppState.worksId = worksId;
        final PostCardWorksActivity a = Robolectric.buildActivity(PostCardWorksActivity.class).setup().get();
        TestBackend.waitFor(() -> pages(a).getAdapter() != null);
        return a;
    }

    private static GridView pages(Activity a) {
        return (GridView) a.findViewById(R.id.gv_pages);
    }

    /** Opens the page screen and waits for its first message to the page. */
    private static <T extends Activity> T open(Class<T> type, Intent intent, int webId) {
        // Waits until the shadow web view has recorded a loaded URL before calling
        // TestBackend.pageLoaded. It then waits until the last message sent to the page carries a
        // data key, so TestBackend.shown can be read right after this returns.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        final BridgeWebView web = (BridgeWebView) a.findViewById(webId);
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        TestBackend.pageLoaded(web);
        TestBackend.waitFor(() -> TestBackend.last(web).containsKey("data"));
        return a;
    }

    /** Name, friends, the page grid with its add cell, and where the buttons lead (the cells: see the tests below). */
    @Test
    public void worksScreenShowsPagesAndLeadsOn() {
        String uid = Cards.start(true);
        // The second argument is 1 here and 0 in previewEditsPageAndCover, whose doc calls that a
        // works without a back side.
        long id = Cards.works(uid, 1);
        PostCardWorksActivity a = openWorks(id);
        assertEquals("寄给你", text(a, R.id.tv_name));
        assertEquals("已有0名好友加入", text(a, R.id.tv_invitation));
        // Three cells are the add cell plus two pages. The backend later holds 3 pages after one
        // is added, and the grid grows to 4.
        assertEquals(3, pages(a).getAdapter().getCount());
        assertEquals(1, AppState.hasBack);
        a.findViewById(R.id.tv_name).performClick();
        assertEquals(1, TestBackend.started(a, EditTextActivity.class, 161).getIntExtra("categoryId", 0));
        a.findViewById(R.id.btn_order).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(id, order.getLongExtra("worksId", 0));
        a.findViewById(R.id.btn_sharing).performClick();
        // The sharing URL must carry the works id directly followed by a token parameter.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("worksId=" + id + "&token="));
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The add cell, a template, the page editor: photo by camera, message, receiver (asked for first), saved; the works reloads. */
    @Test
    public void addedPageIsSavedAndWorksReloads() throws Exception {
        String uid = Cards.start(true);
        long id = Cards.works(uid, 1);
        final PostCardWorksActivity a = openWorks(id);
        // Position 0 is the add cell, which starts the template picker.
        pages(a).performItemClick(null, 0, 0);
        Intent pick = TestBackend.started(a, PostcardTemplateActivity.class, 101);
        PostcardTemplateActivity t = Robolectric.buildActivity(PostcardTemplateActivity.class, pick).setup().get();
        // Layout runs once so the recycler starts loading, and again after items arrive so their
        // views exist before a FormatBean-tagged one is clicked.
        TestBackend.layout(t);
        final RecyclerView formats = (RecyclerView) t.findViewById(R.id.diy_categories_recycler_view);
        TestBackend.waitFor(() -> formats.getAdapter().getItemCount() > 0);
        TestBackend.layout(t);
        TestBackend.tagged(formats, FormatBean.class).performClick();
        Intent add = TestBackend.started(t, EditSinglePageActivity.class, 102);
        final EditSinglePageActivity e = open(EditSinglePageActivity.class, add, R.id.page_web_view);
        final BridgeWebView web = (BridgeWebView) e.findViewById(R.id.page_web_view);
        // showFlip is true for the works created with 1.
        assertTrue(TestBackend.shown(web).getBooleanValue("showFlip"));

        TestBackend.page(web, "nt_postCardEditPic", "{\"picIndex\":0}");
        assertEquals(2, Cards.photo(e, 1).getIntExtra("h", 0));
        TestBackend.page(web, "nt_postCardEditHandWriting", "{}");
        Cards.message(e, "你好");
        assertEquals("你好", TestBackend.shown(web).getJSONObject("back").getString("handwritingPic"));
        TestBackend.layout(e, web);
        e.findViewById(R.id.rightTextView).performClick();
        // The first save is refused because no receiver is set yet. The web view stays visible,
        // unlike after the accepted save below.
        TestBackend.waitFor(() -> "存在未填写寄递信息的明信片，请填写后再提交！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, web.getVisibility());
        // Fills the receiver through the page's receiver message, so the second save click is
        // accepted.
        MakePostcardTest.receiver(e, web, "nt_postCardEditReceiver", "{}", "小张");

        e.findViewById(R.id.rightTextView).performClick();
        // An accepted save hides the web view first; the activity only finishes after the page
        // answers nt_captureReady.
        TestBackend.waitFor(() -> web.getVisibility() == View.GONE);
        TestBackend.page(web, "nt_captureReady", "{}");
        TestBackend.waitFor(e::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        JSONArray saved = TestBackend.works(id).getJSONArray("pages");
        // The new page is appended at index 2 after the two existing ones, and formatId 1001 comes
        // from the picked template.
        assertEquals(3, saved.size());
        JSONObject page = saved.getJSONObject(2);
        assertEquals(1001, page.getIntValue("formatId"));
        // pics is stored as a JSON array string whose first entry is an uploaded path.
        assertTrue(page.getString("pics").startsWith("[\"upload/"));
        assertTrue(page.getString("cover").startsWith("upload/"));
        // field2 holds the handwriting text and field3 the receiver name.
        assertEquals("你好", page.getString("field2"));
        assertEquals("小张", page.getString("field3"));

        // Results are fed back by hand in reverse order: editor to picker, then picker to works.
        // That reloads the grid to 4 cells (3 pages plus the add cell).
        shadowOf(t).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> pages(a).getAdapter().getCount() == 4);
    }

    /** A page (no receiver) of a works without a back side: photo and message changed, the page saved, the works cover replaced. */
    @Test
    public void previewEditsPageAndCover() throws Exception {
        String uid = Cards.start(true);
        long id = Cards.works(uid, 0);
        final PostCardWorksActivity a = openWorks(id);
        // Grid position 2 opens the preview for the page that the backend stores at index 1,
        // because the add cell takes position 0.
        pages(a).performItemClick(null, 2, 2);
        Intent edit = TestBackend.started(a, PostcardPreviewActivity.class, 105);
        assertTrue(edit.getBooleanExtra("isAuthor", false));
        final PostcardPreviewActivity p = open(PostcardPreviewActivity.class, edit, R.id.web_view);
        final BridgeWebView web = (BridgeWebView) p.findViewById(R.id.web_view);
        assertEquals("完成", text(p, R.id.title_right_text));
        // showFlip is false for the works created with 0.
        assertFalse(TestBackend.shown(web).getBooleanValue("showFlip"));
        // Waits for ratioList before editing, since the page edits below are sent only after it is
        // set.
        TestBackend.waitFor(() -> p.ratioList != null);

        TestBackend.page(web, "nt_postCardEditPic", "{\"picIndex\":0}");
        Cards.photo(p, 1);
        TestBackend.page(web, "nt_postCardEditHandWriting", "{\"textIndex\":3}");
        Cards.message(p, "新年好");
        // Lays out both the activity and the web view before the finish click, as in the add test.
        TestBackend.layout(p, web);
        p.findViewById(R.id.title_right_text).performClick();
        TestBackend.waitFor(() -> web.getVisibility() == View.GONE);
        TestBackend.page(web, "nt_captureReady", "{}");
        TestBackend.waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        JSONObject works = TestBackend.works(id);
        // Saving this page also replaced the works cover with an uploaded path.
        assertTrue(works.getJSONObject("works").getString("cover").startsWith("upload/"));
        JSONObject page = works.getJSONArray("pages").getJSONObject(1);
        assertTrue(page.getString("pics").startsWith("[\"upload/"));
        assertEquals("新年好", page.getString("field2"));
        assertEquals(1004, page.getIntValue("formatId"));
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        // After the result, the works screen reloads: the name is unchanged and
        // AppState.worksDetail now holds the uploaded cover.
        TestBackend.waitFor(() -> text(a, R.id.tv_name).equals("寄给你") && AppState.worksDetail.cover.startsWith("upload/"));
    }

    /**
     * Clicks save and checks the newest toast. Successive calls therefore show the order in which
     * fields are validated: name, area, detail, postcode.
     */
    private static void save(EditReceiverInfoActivity r, String toast) {
        r.findViewById(R.id.btn_more).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Name, area (from the picker, which also gives the postcode), detail and a six-digit postcode are required. */
    @Test
    public void receiverFormWantsEveryField() {
        String uid = Cards.start(true);
        EditReceiverInfoActivity r = Robolectric.buildActivity(EditReceiverInfoActivity.class).setup().get();
        save(r, "请填写收件人姓名");
        ((EditText) r.findViewById(R.id.et_name)).setText("小林");
        save(r, "请选择收件人城市");
        long t = SystemClock.uptimeMillis();
        // The area field is opened by an ACTION_UP touch event rather than a click, with down time
        // and event time both t.
        r.findViewById(R.id.et_area).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent area = TestBackend.started(r, PickAreaActivity.class, 101);
        // The picker is asked for level 2.
        assertEquals(2, area.getIntExtra("level", 0));
        AreaBean bean = new AreaBean();
        bean.provinceName = "广东省";
        bean.cityName = "广州市";
        bean.name = "天河区";
        bean.areaNum = "440106";
        // The picker result carries the area bean and a separate postNum.
        shadowOf(r).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("area", bean).putExtra("postNum", "510630"));
        // The area text joins province, city and district with single spaces.
        assertEquals("广东省 广州市 天河区", text(r, R.id.et_area));
        save(r, "请填写收件人详细地址");
        ((EditText) r.findViewById(R.id.et_detail)).setText("体育西路1号");
        ((EditText) r.findViewById(R.id.et_poscode)).setText("51063");
        // A five-digit postcode such as 51063 is refused; 510630 with six digits passes.
        save(r, "请检查邮编是否正确");
        ((EditText) r.findViewById(R.id.et_poscode)).setText("510630");
        r.findViewById(R.id.btn_more).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        ReceiverEntity got = (ReceiverEntity) shadowOf(r).getResultIntent().getSerializableExtra("receiver");
        // The address is the area text followed directly by the detail, with no separator.
        assertEquals("广东省 广州市 天河区体育西路1号", got.getAddr());
        assertEquals("440106", got.getAreaNum());

        // Once the result is stored in AppState.receiver, a fresh form shows its postcode again.
        AppState.receiver.convert(got);
        EditReceiverInfoActivity again = Robolectric.buildActivity(EditReceiverInfoActivity.class).setup().get();
        assertEquals("510630", text(again, R.id.et_poscode));
    }

    /** The author deletes a card of the shared view and saves; an excellent works offers its template instead. */
    @Test
    public void sharedViewDeletesCardAndSaves() {
        String uid = Cards.start(true);
        long id = Cards.works(uid, 1);
        PostCardWorksActivity a = openWorks(id);
        a.findViewById(R.id.btn_show_shared).performClick();
        Intent shared = TestBackend.started(a, SharedPostCardActivity.class, 104);
        // The works screen starts the shared view with flag set to true.
        assertTrue(shared.getBooleanExtra("flag", false));
        final SharedPostCardActivity s = open(SharedPostCardActivity.class, shared, R.id.shared_post_card_webview);
        final BridgeWebView web = (BridgeWebView) s.findViewById(R.id.shared_post_card_webview);
        assertEquals(2, TestBackend.shown(web).getJSONArray("postCards").size());
        TextView action = (TextView) s.findViewById(R.id.shared_post_card_action_bar_more);
        // The first click switches to edit mode: the label becomes 完成 and the cards get showDel.
        action.performClick();
        assertEquals("完成", action.getText().toString());
        assertTrue(TestBackend.shown(web).getJSONArray("postCards").getJSONObject(1).getBooleanValue("showDel"));
        TestBackend.page(web, "nt_postCardDel", "{\"postcardIndex\":0}");
        assertEquals(1, TestBackend.shown(web).getJSONArray("postCards").size());
        // The second click saves the deletion and finishes the activity.
        action.performClick();
        TestBackend.waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        JSONObject works = TestBackend.works(id);
        // With the first card deleted, one page remains and the cover is c2.jpg.
        assertEquals("c2.jpg", works.getJSONObject("works").getString("cover"));
        assertEquals(1, works.getJSONArray("pages").size());

        // A different works id is set for the excellent-works view. The test waits until
        // AppState.worksDetail carries that id before pressing the action button, which then
        // starts DiyDisplayActivity with categoryId 1.
        AppState.worksId = 9001;
        final SharedPostCardActivity good = Robolectric.buildActivity(SharedPostCardActivity.class,
                new Intent().putExtra("is_excellent_work", true)).setup().get();
        TestBackend.waitFor(() -> AppState.worksDetail.id == 9001);
        good.findViewById(R.id.shared_post_card_action_bar_more).performClick();
        assertEquals(1, TestBackend.started(good, DiyDisplayActivity.class, 103).getIntExtra("categoryId", 0));
    }
}
