/*
 * Checks the works lists and the individual works screens against TestBackend, creating works
 * through the works() helper and reading server state back with detail(). WorksManageActivity
 * holds one fragment per category in a ViewPager. tab() picks a page and finds its fragment by the
 * categoryId argument, list() and cover() reach the RecyclerView and an item's clickable area, and
 * drag() scrolls so that more items load. lists() counts the list requests the server received.
 * Screens take the current works id from static fields (AppState.worksId, AppState2.worksId,
 * DataCache.worksId), so tests either set these before building a screen or assert them after a
 * click.
 */
package com.dg11185.mypost.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppFlags;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.manage.WorksManageActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookWorksActivity;
import com.dg11185.mypost.diy.postcard.PostCardWorksActivity;
import com.dg11185.mypost.diy.postcard.SharedPostCardActivity;
import com.dg11185.mypost.diy.poster.PosterWorksActivity;
import com.dg11185.ui.DragSwitch;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** My works and excellent works, the works screens' menu (settings, share, delete), renaming, settings, the share page and the password. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /**
     * Switches the pager without animation and idles the main looper so the page's fragment gets
     * created. The index maps to a categoryId through {1, 2, 3, 4, 6, 7, 8}; for example, index 4
     * is category 6 and index 6 is category 8. Category 5 has no tab, and an index with no
     * matching fragment throws an AssertionError.
     */
    static View tab(WorksManageActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("categoryId") == new int[]{1, 2, 3, 4, 6, 7, 8}[index]) return f.getView();
        }
        throw new AssertionError("no tab " + index);
    }

    static RecyclerView list(View tab) {
        return (RecyclerView) tab.findViewById(R.id.diy_works_list);
    }

    /**
     * Swipes upward 400 px in two moves (y 400 to 200 to 0), then lifts and idles the looper, so
     * the list scrolls toward its end and any follow-up load it triggers gets to run.
     */
    static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Counts the requests in the server's log whose path ends in getUserWorksList.do; comparing
     * two counts shows whether another page was requested in between.
     */
    static int lists(BackendServer server) {
        int n = 0;
        for (String r : server.requests()) if (r.endsWith("getUserWorksList.do")) n++;
        return n;
    }

    static View cover(RecyclerView list, int position) {
        // TestBackend.layout sizes the list to 320x2000 first, so the holder at that position is
        // bound before it is looked up.
        return TestBackend.layout(list, 320, 2000).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_clickable_area);
    }

    /** A works of the user with one page; public and hot ones are listed among the excellent works. */
    static long works(String userId, int categoryId, String name, boolean excellent) {
        // sizeId is given the categoryId value, and the single page holds one picture and the
        // owner's userId.
        JSONObject info = new JSONObject();
        info.put("userId", Long.valueOf(userId));
        info.put("name", name);
        info.put("categoryId", categoryId);
        info.put("sizeId", categoryId);
        info.put("pages", JSON.parseArray("[{\"formatId\":1,\"formatType\":3,\"orderNum\":0,\"pics\":[\"imgs/works/9001-1.jpg\"],\"texts\":[\"\"],\"userId\":" + userId + "}]"));
        long id = TestBackend.saveWorks(info);
        // An excellent works gets a second call that sets both publicState and hotState to 1.
        if (excellent) {
            TestBackend.post("poster/updateWorksInfo.do", "worksId", "" + id, "publicState", "1", "hotState", "1");
        }
        return id;
    }

    static JSONObject detail(long worksId) {
        // The works object inside the detail response is where token, hotState, publicState,
        // maxPage and name are read.
        return TestBackend.works(worksId).getJSONObject("works");
    }

    @Test
    public void myWorksAreListedByCategoryAndOpenInTheirScreen() throws Exception {
        String me = TestBackend.start(true);
        long card = works(me, 1, "我的明信片", false);
        // A postcard by another user is made alongside the user's own, so a list count of 1 shows
        // that the tab shows only the user's works.
        works(TestBackend.newUser(), 1, "别人的明信片", false);
        WorksManageActivity a = Robolectric.buildActivity(WorksManageActivity.class).setup().get();
        final RecyclerView cards = list(tab(a, 0));
        TestBackend.waitFor(() -> cards.getAdapter().getItemCount() == 1);
        cover(cards, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostCardWorksActivity.class.getName(), open.getComponent().getClassName());
        // Opening a card is expected to set AppState.worksId rather than pass the id as an extra.
        assertEquals(card, AppState.worksId);

        // 没有作品的品类：提示去制作
        final View classmates = tab(a, 1);
        final View create = classmates.findViewById(R.id.loading_hints_action);
        // The classmate tab (category 2) has no works, so it must show the empty hint with its
        // action button.
        TestBackend.waitFor(() -> create.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.empty_tips_no_works),
                ((TextView) classmates.findViewById(R.id.loading_hints_message)).getText().toString());
        create.performClick();
        // The empty hint's button opens the intro page for the tab's own category.
        assertEquals(2, TestBackend.started(a, DiyDisplayActivity.class).getIntExtra("categoryId", 0));

        // 优秀作品：公开且热门的作品（新的在前），打开只读页
        long best = works(TestBackend.newUser(), 1, "优秀明信片", true);
        WorksManageActivity good = Robolectric.buildActivity(WorksManageActivity.class, new Intent().putExtra("isExcellent", true)).setup().get();
        final RecyclerView goodCards = list(tab(good, 0));
        // The check below takes position 0, so the newly made excellent postcard must be at the
        // head of the list.
        TestBackend.waitFor(() -> goodCards.getAdapter().getItemCount() > 1);
        cover(goodCards, 0).performClick();
        Intent shared = shadowOf(good).getNextStartedActivityForResult().intent;
        assertEquals(SharedPostCardActivity.class.getName(), shared.getComponent().getClassName());
        // The excellent list opens SharedPostCardActivity with is_excellent_work set instead of
        // opening the owner's works screen.
        assertTrue(shared.getBooleanExtra("is_excellent_work", false));
        assertEquals(best, AppState.worksId);
    }

    @Test
    public void pagingStopsAfterTheLastPage() throws Exception {
        String me = TestBackend.start(true);
        // Sixteen calendars (category 4) are made; the tab must show 15 at first, and one drag
        // must bring in the 16th.
        for (int i = 0; i < 16; i++) works(me, 4, "台历" + i, false);
        // This start() call returns the BackendServer whose request log lists() reads.
        final BackendServer server = TestBackend.start();
        WorksManageActivity a = Robolectric.buildActivity(WorksManageActivity.class).setup().get();
        final RecyclerView calendars = list(tab(a, 3));
        TestBackend.waitFor(() -> calendars.getAdapter().getItemCount() == 15);
        drag(calendars);
        TestBackend.waitFor(() -> calendars.getAdapter().getItemCount() == 16);
        // With every item loaded, two more drags must send no further list request and leave the
        // count at 16.
        int asked = lists(server);
        drag(calendars);
        drag(calendars);
        assertEquals(asked, lists(server));
        assertEquals(16, calendars.getAdapter().getItemCount());
    }

    @Test
    public void deleteIsOfferedForOwnWorksOnlyAndTheListForgetsIt() throws Exception {
        String me = TestBackend.start(true);
        long other = works(TestBackend.newUser(), 8, "别人的海报", false);
        final long poster = works(me, 8, "我的海报", false);
        final BackendServer server = TestBackend.start();

        // PosterWorksActivity reads its works from AppState2.worksId; for another user's poster,
        // the menu must hide delete.
        AppState2.worksId = other;
        final PosterWorksActivity theirs = Robolectric.buildActivity(PosterWorksActivity.class, new Intent().putExtra("categoryId", 8)).setup().get();
        TestBackend.waitFor(() -> theirs.worksDetail != null);
        theirs.findViewById(R.id.topbar_right_btn).performClick();
        assertEquals(View.GONE, theirs.popupView.findViewById(R.id.tv_popup_delete).getVisibility());

        WorksManageActivity manage = Robolectric.buildActivity(WorksManageActivity.class).setup().get();
        // Tab index 6 is category 8, the posters.
        final RecyclerView posters = list(tab(manage, 6));
        TestBackend.waitFor(() -> posters.getAdapter().getItemCount() == 1);
        cover(posters, 0).performClick();
        Intent open = shadowOf(manage).getNextStartedActivityForResult().intent;
        final PosterWorksActivity mine = Robolectric.buildActivity(PosterWorksActivity.class, open).setup().get();
        // The screen is built from the intent the list started, so the test waits until the loaded
        // detail's id is the user's own poster.
        TestBackend.waitFor(() -> mine.worksDetail != null && mine.worksDetail.id == poster);
        mine.findViewById(R.id.topbar_right_btn).performClick();
        // For the user's own poster, settings is hidden while delete is offered; deleting must
        // finish the screen with result code 272 and the deleted worksId.
        assertEquals(View.GONE, mine.popupView.findViewById(R.id.tv_popup_setting).getVisibility());
        mine.popupView.findViewById(R.id.tv_popup_delete).performClick();
        TestBackend.waitFor(mine::isFinishing);
        assertEquals(272, shadowOf(mine).getResultCode());
        assertEquals(poster, shadowOf(mine).getResultIntent().getLongExtra("worksId", 0));

        // Handing the 272 result back to the list must remove the item. Afterwards the server
        // answers ERROR for the deleted works but still SUCCESS for the other user's one.
        shadowOf(manage).receiveResult(open, 272, shadowOf(mine).getResultIntent());
        TestBackend.waitFor(() -> posters.getAdapter().getItemCount() == 0);
        assertEquals("ERROR", TestBackend.post("poster/getWorksDetail.do", "worksId", "" + poster).getString("status"));
        assertEquals("SUCCESS", TestBackend.post("poster/getWorksDetail.do", "worksId", "" + other).getString("status"));
    }

    @Test
    public void settingsShareAndRenameFromTheWorksScreen() throws Exception {
        String me = TestBackend.start(true);
        long book = works(me, 3, "旅行", false);
        // PhotoBookWorksActivity takes its works id from DataCache.worksId, so the id is set
        // before the screen is built.
        DataCache.worksId = book;
        final PhotoBookWorksActivity a = Robolectric.buildActivity(PhotoBookWorksActivity.class).setup().get();
        TestBackend.waitFor(() -> a.worksDetail != null);

        // 分享：分享内容取自作品
        a.findViewById(R.id.image_more).performClick();
        a.popupView.findViewById(R.id.tv_popup_share).performClick();
        // Picking the first share channel fills the screen's title from the works name and its
        // share text from the photo-book wording.
        shareOne();
        assertEquals("旅行", a.title);
        assertTrue(a.shareText.contains("照片书"));

        // 分享页：打开带口令的作品页，替页面向服务器要数据，再分享出去
        a.findViewById(R.id.btn_1).performClick();
        Intent toShare = TestBackend.started(a, ShowSharedActivity.class);
        String url = toShare.getStringExtra("url");
        // The share URL must end with the works id and the token taken from the server's detail
        // record.
        assertTrue(url.endsWith("worksId=" + book + "&token=" + detail(book).getString("token")));
        ShowSharedActivity share = Robolectric.buildActivity(ShowSharedActivity.class, toShare).setup().get();
        BridgeWebView page = (BridgeWebView) share.findViewById(R.id.show_web);
        final ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        // onPageFinished is called by hand because no real page loads. The nt_getServerData
        // message with callback id page_1 asks the screen to call poster/getWorksDetail.do on the
        // page's behalf, and waitFor polls until a URL carrying page_1 and the works name has been
        // loaded back into the WebView.
        shadow.getWebViewClient().onPageFinished(page, url);
        page.handleMessage("nt_getServerData", "{\"methodName\":\"poster/getWorksDetail.do\",\"param\":{\"worksId\":" + book + "}}", "page_1");
        TestBackend.waitFor(() -> shadow.getLastLoadedUrl().contains("page_1"));
        assertTrue(shadow.getLastLoadedUrl().contains("旅行"));
        share.findViewById(R.id.iv_right).performClick();
        shareOne();
        // The share page's URL, title and text are joined with single spaces so that all three are
        // checked against one expected string.
        assertEquals(url + " 旅行 DIY你的专属照片书，用实物传递情感，赶快行动呦！", share.shareUrl + " " + share.title + " " + share.shareText);

        // 设置：最大页数、热门、公开
        a.findViewById(R.id.image_more).performClick();
        a.popupView.findViewById(R.id.tv_popup_setting).performClick();
        Intent toSettings = TestBackend.started(a, WorksSettingActivity.class);
        assertEquals(3, toSettings.getIntExtra("categoryId", 0));
        final WorksSettingActivity settings = Robolectric.buildActivity(WorksSettingActivity.class, toSettings).setup().get();
        DragSwitch hot = (DragSwitch) settings.findViewById(R.id.hot_ds);
        DragSwitch open = (DragSwitch) settings.findViewById(R.id.lable_ds);
        // Both switches start off; one tap on each must turn them on.
        tap(hot);
        tap(open);
        assertTrue(hot.isOn() && open.isOn());
        ((EditText) settings.findViewById(R.id.et_dialog_input_content)).setText("");
        settings.findViewById(R.id.tv_edit).performClick();
        assertEquals("请输入有效的总页数", ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.et_dialog_input_content)).setText("0");
        settings.findViewById(R.id.tv_edit).performClick();
        assertEquals("总页数不能少于作品现有页数", ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.et_dialog_input_content)).setText("40");
        settings.findViewById(R.id.tv_edit).performClick();
        TestBackend.waitFor(settings::isFinishing);
        assertEquals(40, a.worksDetail.maxPage);
        assertEquals("1 1 40", detail(book).getIntValue("hotState") + " " + detail(book).getIntValue("publicState")
                + " " + detail(book).getIntValue("maxPage"));

        // 改名：空名不收，新名存到服务器和当前作品
        a.findViewById(R.id.textview_name).performClick();
        Intent toRename = TestBackend.started(a, EditTextActivity.class);
        final EditTextActivity rename = Robolectric.buildActivity(EditTextActivity.class, toRename).setup().get();
        EditText name = (EditText) rename.findViewById(R.id.photo_name);
        assertEquals("旅行", name.getText().toString());
        // A name of only spaces counts as empty, and a nine-character name is too long; after both
        // rejections the screen stays open, and only "海边" is saved, both on the server and in
        // a.worksDetail.
        name.setText("   ");
        rename.findViewById(R.id.confirm).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("一二三四五六七八九");
        rename.findViewById(R.id.confirm).performClick();
        assertEquals("名称长度超出限制", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        name.setText("海边");
        rename.findViewById(R.id.confirm).performClick();
        TestBackend.waitFor(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("海边", a.worksDetail.name);
        assertEquals("海边", detail(book).getString("name"));

        // 寄语（tag 3）：换行以 \r\n 文字进出
        EditTextActivity message = Robolectric.buildActivity(EditTextActivity.class,
                new Intent().putExtra("tag", 3).putExtra("msg", "\"毕业\\r\\n快乐\"")).setup().get();
        EditText text = (EditText) message.findViewById(R.id.photo_name);
        assertEquals("毕业\n快乐", text.getText().toString());
        text.append("!");
        message.findViewById(R.id.confirm).performClick();
        assertEquals("毕业\\r\\n快乐!", shadowOf(message).getResultIntent().getStringExtra("msg"));

        // 返回按钮：未改名改封面时也交回 isEdited
        AppFlags.worksChanged = false;
        // With worksChanged cleared, the return button must still put isEdited in the result, and
        // it must be false; the default of true makes a missing extra fail.
        a.findViewById(R.id.return_button).performClick();
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isEdited", true));
    }

    /**
     * A DOWN and an UP at (5, 5), 10 ms apart, make a plain tap, which is what a DragSwitch
     * toggles on.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void shareOne() {
        // Clicks the first share target in the most recent popup window the application has shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share1).performClick();
    }

    @Test
    public void passwordOpensTheWorksForAFriend() throws Exception {
        // The works belongs to another user, and its token serves as the password. A wrong entry
        // must show the diy_password_wrong toast; the right token padded with spaces must still be
        // accepted, finish the screen, and open PhotoBookWorksActivity with the token and with
        // DataCache.worksId set.
        TestBackend.start(true);
        long book = works(TestBackend.newUser(), 3, "毕业旅行", false);
        String token = detail(book).getString("token");
        final DiyPasswordActivity a = Robolectric.buildActivity(DiyPasswordActivity.class).setup().get();
        EditText input = (EditText) a.findViewById(R.id.diy_password_et);
        input.setText("wrong");
        a.findViewById(R.id.diy_password_bt).performClick();
        TestBackend.waitFor(() -> a.getString(R.string.diy_password_wrong).equals(ShadowToast.getTextOfLatestToast()));

        input.setText(" " + token + " ");
        a.findViewById(R.id.diy_password_bt).performClick();
        TestBackend.waitFor(a::isFinishing);
        Intent open = TestBackend.started(a, PhotoBookWorksActivity.class);
        assertEquals(token, open.getStringExtra("token"));
        assertEquals(book, DataCache.worksId);
    }
}
