/*
 * Drives the postcard screens under Robolectric: the home list, the themed template picker, the
 * maker's web view, and the message and post mark screens. The maker is a BridgeWebView page. A
 * test plays the page's side with TestBackend.page, which sends a handler name and data as the
 * page would, and reads what the app sent back with TestBackend.last and TestBackend.shown.
 * Screens the maker starts are checked by class and request code with TestBackend.started, then
 * answered with receiveResult. Cards.start clears the AppState postcard data the screens share,
 * and every maker built is torn down after each test.
 */
package com.dg11185.mypost.postcard;

import static com.dg11185.mypost.TestBackend.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.bean.FormatBean;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.postcard.DiyPostcardActivity;
import com.dg11185.mypost.diy.postcard.EditPostCardMsgActivity;
import com.dg11185.mypost.diy.postcard.EditReceiverInfoActivity;
import com.dg11185.mypost.diy.postcard.MakePostCardActivity;
import com.dg11185.mypost.diy.postcard.PostCardWorksActivity;
import com.dg11185.mypost.diy.postcard.PostcardTemplateActivity;
import com.dg11185.mypost.diy.postcard.SelectPostMarkActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new postcard works: the home, the template picker, the maker with its photo, message, receiver and post mark, and saving. */
@RunWith(RobolectricTestRunner.class)
public class MakePostcardTest {

    @Test
    public void homeListsGoodWorksAndStartsTemplates() {
        // Signed out: browsing the good works needs no login, but making one does.
        Cards.start(false);
        DiyPostcardActivity home = Robolectric.buildActivity(DiyPostcardActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Layout gives the cells real views, so tagged can find the one holding a WorkBean.
        TestBackend.layout(home);
        View cover = tagged(list, WorkBean.class);
        // Category 1 is the postcard category.
        assertEquals(1, ((WorkBean) cover.getTag()).categoryId);
        cover.performClick();
        // started checks both the class and the request code, 103 here.
        TestBackend.started(home, PostCardWorksActivity.class, 103);
        // The works screen reads AppState.worksId, which the click set to the tapped works.
        assertEquals(((WorkBean) cover.getTag()).id, AppState.worksId);

        home.findViewById(R.id.btn_from_template).performClick();
        // Signed out, making from a template goes to the login screen.
        assertEquals(StartLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Clears the postcard state and signs in while the same home screen stays open.
        Cards.start(true);
        home.findViewById(R.id.btn_from_my_photo).performClick();
        // The picker's RESULT_OK finishes the home screen with RESULT_OK as well.
        shadowOf(home).receiveResult(TestBackend.started(home, PostcardTemplateActivity.class, 101), Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    /**
     * Returns the list on the page shown for a tab. A tab change moves the ViewPager only after
     * the main looper runs. The pager keeps neighbouring pages side by side as children, so the
     * shown one is the child whose left edge equals the scroll offset. For example, with 480-wide
     * pages and tab 1 selected, scrollX is 480 and the child at left 480 is picked.
     */
    private static RecyclerView grid(PostcardTemplateActivity t, int tab) {
        ((TabLayout) t.findViewById(R.id.tablayout_postcard_template)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.layout(t);
        ViewPager pager = (ViewPager) t.findViewById(R.id.vp_template);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return (RecyclerView) page.findViewById(R.id.diy_categories_recycler_view);
        }
        // Reached when no child lines up with the scroll position, for instance when that tab's
        // page was never created.
        throw new AssertionError("no page for tab " + tab);
    }

    /** Four themed tabs, each its own format list (an empty theme says so); a picked cell leads by the caller's extras. */
    @Test
    public void templatePickerListsThemesAndRoutesByCaller() {
        Cards.start(true);
        final PostcardTemplateActivity t = Robolectric.buildActivity(PostcardTemplateActivity.class).setup().get();
        TabLayout tabs = (TabLayout) t.findViewById(R.id.tablayout_postcard_template);
        assertEquals(4, tabs.getTabCount());
        assertEquals("亲子", tabs.getTabAt(2).getText().toString());
        final RecyclerView love = grid(t, 1);
        // The second theme holds a single format.
        TestBackend.waitFor(() -> love.getAdapter().getItemCount() == 1);
        TestBackend.layout(t);
        View cell = tagged(love, FormatBean.class);
        assertEquals("双人", ((FormatBean) cell.getTag()).name);
        final RecyclerView family = grid(t, 2);
        // The third theme has none; the empty message sits in the list's parent, not in the list
        // itself.
        TestBackend.waitFor(() -> "没有模版哦！".equals(((TextView) ((View) family.getParent())
                .findViewById(R.id.loading_hints_message)).getText().toString()));

        cell.performClick();
        // Without extras the picker opens the maker with request 102 and the picked format id.
        Intent make = TestBackend.started(t, MakePostCardActivity.class, 102);
        assertEquals(1003L, make.getLongExtra("formatId", 0));
        // The maker's RESULT_OK is passed on and closes the picker.
        shadowOf(t).receiveResult(make, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertTrue(t.isFinishing());

        // With an index extra, the picker answers its caller with the picked formatId instead of
        // opening the maker.
        PostcardTemplateActivity insert = Robolectric.buildActivity(PostcardTemplateActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        // The cell from the first picker is passed in directly; its FormatBean tag yields 1003.
        insert.onClick(cell);
        assertTrue(insert.isFinishing());
        assertEquals(1003L, shadowOf(insert).getResultIntent().getLongExtra("formatId", 0));
    }

    /**
     * Every maker built by maker(), so endMakers can pause, stop and destroy each one.
     */
    private static final List<ActivityController<?>> makers = new ArrayList<>();

    /** A maker left alive keeps its render thread waiting on the lock all makers share. */
    @After
    public void endMakers() {
        for (ActivityController<?> c : makers) c.pause().stop().destroy();
        makers.clear();
    }

    /**
     * Builds a maker for the format, records its controller, and waits until the page has loaded
     * and received data holding one card.
     */
    static MakePostCardActivity maker(long formatId) {
        ActivityController<MakePostCardActivity> c = Robolectric.buildActivity(MakePostCardActivity.class,
                new Intent().putExtra("formatId", formatId)).setup();
        makers.add(c);
        MakePostCardActivity m = c.get();
        final BridgeWebView web = web(m);
        TestBackend.pageLoaded(web);
        TestBackend.waitFor(() -> TestBackend.last(web).containsKey("data") && cards(web).size() == 1);
        return m;
    }

    static BridgeWebView web(Activity m) {
        return (BridgeWebView) m.findViewById(R.id.new_post_card_pager);
    }

    static JSONArray cards(BridgeWebView web) {
        return TestBackend.shown(web).getJSONArray("postCards");
    }

    /** The flip button asks, then adds a card of the same format. */
    static void addCard(MakePostCardActivity m, int index) {
        // The page reports a flip on the card at index; the app asks for confirmation in a dialog
        // first.
        TestBackend.page(web(m), "nt_postCardFlip", "" + index);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_positive).performClick();
        final BridgeWebView web = web(m);
        // When index is the last card, the appended card takes the count from index + 1 to index +
        // 2; with index 0, 1 card becomes 2.
        TestBackend.waitFor(() -> cards(web).size() == index + 2);
    }

    /**
     * Plays the page asking to edit a receiver, then answers the receiver screen (request 309)
     * with a receiver of the given name in 天河区.
     */
    static void receiver(Activity a, BridgeWebView web, String handler, String data, String name) {
        TestBackend.page(web, handler, data);
        ReceiverEntity r = new ReceiverEntity();
        r.setName(name);
        r.setAreaAddr("广东省 广州市 天河区");
        r.setAddr("广东省 广州市 天河区体育西路1号");
        shadowOf(a).receiveResult(TestBackend.started(a, EditReceiverInfoActivity.class, 309), Activity.RESULT_OK,
                new Intent().putExtra("receiver", r));
    }

    /**
     * captureThread is private; reading it by reflection lets a test see when the render thread is
     * waiting.
     */
    private static Thread renderThread(MakePostCardActivity m) throws Exception {
        java.lang.reflect.Field f = MakePostCardActivity.class.getDeclaredField("captureThread");
        f.setAccessible(true);
        return (Thread) f.get(m);
    }

    /** Photo, receivers, post mark and a second card; saving uploads the photo, captures each card and saves the works. */
    @Test
    public void makerSavesWorksWithEveryCard() throws Exception {
        Cards.start(true);
        // hasBack 1 makes the cards two-sided; it is set before the maker is built, because the
        // maker reads it then.
        AppState.hasBack = 1;
        final MakePostCardActivity m = maker(1001);
        final BridgeWebView web = web(m);
        assertTrue(cards(web).getJSONObject(0).getBooleanValue("showFlip"));
        TestBackend.page(web, "nt_postCardEditPic", "0:0");
        // Item 1 picks the camera; this format's crop request carries w 3.
        assertEquals(3, Cards.photo(m, 1).getIntExtra("w", 0));
        receiver(m, web, "nt_postCardEditReceiver", "0", "小林");
        // Card 0's post mark comes from the picker started with request and flag 106, the server's
        // marks.
        TestBackend.page(web, "nt_postCardEditPostmark", "0");
        Intent mark = TestBackend.started(m, SelectPostMarkActivity.class, 106);
        assertEquals(106, mark.getIntExtra("flag", 0));
        shadowOf(m).receiveResult(mark, Activity.RESULT_OK, new Intent().putExtra("path", "imgs/postmark/1.png"));
        addCard(m, 0);
        // The second card's receiver arrives through a different handler,
        // nt_postCardEditAddressPostmark.
        receiver(m, web, "nt_postCardEditAddressPostmark", "1", "小王");

        // Layout gives the web view a size, so cards can be captured.
        TestBackend.layout(m, web);
        m.findViewById(R.id.request_btn).performClick();
        TestBackend.waitFor(() -> web.getVisibility() == View.GONE);
        // The page reports that it is ready for capture.
        TestBackend.page(web, "nt_captureReady", "");
        for (int card = 0; card < 2; card++) {
            // The first card has no earlier call to compare against. For later cards the
            // callbackId must differ from the one already answered, so the same call is never
            // answered twice.
            final String previous = card == 0 ? "" : TestBackend.last(web).getString("callbackId");
            // A capture is due once the page has been asked to show a card and the render thread
            // is parked, waiting for the answer.
            TestBackend.waitFor(() -> "js_PostCardPreview".equals(TestBackend.last(web).getString("handlerName"))
                    && !previous.equals(TestBackend.last(web).getString("callbackId")) && renderThread(m).getState() == Thread.State.WAITING);
            // Answering the callback lets the render thread take the capture and move on to the
            // next card.
            web.handleResponse(TestBackend.last(web).getString("callbackId"), "");
        }
        TestBackend.waitFor(m::isFinishing);
        assertEquals("提交作品成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

        JSONObject works = TestBackend.works(TestBackend.newestWorks(1));
        // upload/ paths are files the app uploaded during the save.
        assertTrue(works.getJSONObject("works").getString("cover").startsWith("upload/"));
        JSONArray pages = works.getJSONArray("pages");
        assertEquals(2, pages.size());
        assertTrue(pages.getJSONObject(0).getString("pics").startsWith("[\"upload/"));
        // Card 1 got no photo, so it keeps its format's default picture.
        assertEquals("[\"imgs/format/1001-1.jpg\"]", pages.getJSONObject(1).getString("pics"));
        assertEquals("小王", pages.getJSONObject(1).getString("field3"));
        // field4 is a JSON string holding the post mark chosen through the picker.
        assertEquals("imgs/postmark/1.png", JSONObject.parseObject(pages.getJSONObject(0).getString("field4")).getString("postmark"));
        // Every page's cover is an uploaded capture.
        for (Object p : pages) assertTrue(((JSONObject) p).getString("cover").startsWith("upload/"));
    }

    /** With a back side every card needs a receiver before anything is captured; without one it goes straight on. */
    @Test
    public void makerWantsReceiverOnlyWithBackSide() throws Exception {
        Cards.start(true);
        AppState.hasBack = 1;
        MakePostCardActivity m = maker(1004);
        assertTrue(cards(web(m)).getJSONObject(0).getBooleanValue("showFlip"));
        TestBackend.page(web(m), "nt_postCardEditPic", "0:0");
        // Item 0 picks from the gallery; this crop carries w 1.
        assertEquals(1, Cards.photo(m, 0).getIntExtra("w", 0));
        m.findViewById(R.id.request_btn).performClick();
        // Card 1 has no receiver, so submitting stops with a toast naming card 1.
        TestBackend.waitFor(() -> "第1张明信片未填写寄递信息，请填写后再提交".equals(ShadowToast.getTextOfLatestToast()));
        // The web view stays visible because nothing was captured.
        assertEquals(View.VISIBLE, web(m).getVisibility());
        AppState.hasBack = 0;
        // hasBack is read when a maker is built, so clearing it needs a new maker.
        m = maker(1004);
        assertFalse(cards(web(m)).getJSONObject(0).getBooleanValue("showFlip"));
        m.findViewById(R.id.request_btn).performClick();
        // Single-sided cards need no receiver, so capture starts at once.
        assertEquals(View.GONE, web(m).getVisibility());
    }

    /** The message typed for card 2 lands on card 2; a handwritten one for card 1 is uploaded and lands on card 1. */
    @Test
    public void messageAndHandwritingGoToTheirCard() {
        Cards.start(true);
        final MakePostCardActivity m = maker(1001);
        final BridgeWebView web = web(m);
        addCard(m, 0);
        // 1 is the card index; the message screen started for it carries pageIndex 1.
        TestBackend.page(web, "nt_postCardEditHandWriting", "1");
        EditPostCardMsgActivity typed = Cards.message(m, "见字如面");
        assertEquals(1, typed.getIntent().getIntExtra("pageIndex", -1));
        // The word counter reads 46 with the four characters typed.
        assertEquals("46", ((TextView) typed.findViewById(R.id.tv_word_count)).getText().toString());
        // The typed text is stored in card 1's handwritingPic; card 0's stays empty.
        assertEquals("见字如面", cards(web).getJSONObject(1).getJSONObject("back").getString("handwritingPic"));
        assertEquals("", cards(web).getJSONObject(0).getJSONObject("back").getString("handwritingPic"));

        TestBackend.page(web, "nt_postCardEditHandWriting", "0");
        // A null text opens the screen without typing or saving.
        EditPostCardMsgActivity hand = Cards.message(m, null);
        hand.findViewById(R.id.tv_handwrite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pad needs a size before it accepts strokes.
        TestBackend.layout(hand);
        View pad = hand.findViewById(R.id.fingerPaintView);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one stroke from (50,50) to (120,90) over 100 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        TestBackend.advance(900);
        hand.findViewById(R.id.tv_right).performClick();
        // The drawn message is kept as a bitmap on card 0 in AppState.postcards until the maker
        // gets the result.
        assertEquals(1, AppState.postcards.get(0).getMsgBitmaps().size());
        // The maker takes result code 301, not RESULT_OK, as a saved message, as Cards.message
        // also checks.
        shadowOf(m).receiveResult(hand.getIntent(), 301, null);
        // String.valueOf turns a still-null value into "null", which fails the check until the
        // upload returns an image host URL.
        TestBackend.waitFor(() -> String.valueOf(cards(web).getJSONObject(0).getJSONObject("back").getString("handwritingPic"))
                .startsWith("http://img.photos.example/upload/"));
    }

    /** The post mark picker: the server's marks with flag 106, the app's own with 107. */
    @Test
    public void postMarkPickerByFlag() {
        Cards.start(true);
        SelectPostMarkActivity remote = Robolectric.buildActivity(SelectPostMarkActivity.class,
                new Intent().putExtra("flag", 106)).setup().get();
        final GridView marks = (GridView) remote.findViewById(R.id.my_works_gridview);
        TestBackend.waitFor(() -> marks.getAdapter() != null);
        // The server offers three marks under flag 106.
        assertEquals(3, marks.getAdapter().getCount());
        // Position 1 is the second mark, which is returned as its path.
        marks.performItemClick(null, 1, 1);
        assertEquals("imgs/postmark/2.png", shadowOf(remote).getResultIntent().getStringExtra("path"));
        SelectPostMarkActivity local = Robolectric.buildActivity(SelectPostMarkActivity.class,
                new Intent().putExtra("flag", 107)).setup().get();
        ((GridView) local.findViewById(R.id.my_works_gridview)).performItemClick(null, 2, 2);
        // Flag 107 answers with a drawable id instead of a path; position 2 is post_mark_3.
        assertEquals(R.drawable.post_mark_3, shadowOf(local).getResultIntent().getIntExtra("resId", 0));
    }
}
