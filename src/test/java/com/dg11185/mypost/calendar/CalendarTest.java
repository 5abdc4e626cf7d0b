/*
 * Drives the calendar screens under Robolectric against the test backend, logging in newly
 * registered users with TestBackend.start(true). Screens are built one at a time. A started intent
 * is read from the shadow activity and fed to the next screen. Editors are saved through
 * TestBackend.saveEditor, and their results are passed back with receiveResult. Outcomes are
 * checked both on the screen and on the works the backend stores, read back through
 * TestBackend.works.
 */
package com.dg11185.mypost.calendar;

import static com.dg11185.mypost.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.DiyShowActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.WorksSettingActivity;
import com.dg11185.mypost.diy.calendar.CalendarPreviewActivity;
import com.dg11185.mypost.diy.calendar.CalendarWorksActivity;
import com.dg11185.mypost.diy.calendar.DiyCalendarActivity;
import com.dg11185.mypost.diy.calendar.EditCalendarCoverActivity;
import com.dg11185.mypost.diy.calendar.MonthSelectorActivity;
import com.dg11185.mypost.diy.calendar.ReadDisplayActivity;
import com.dg11185.mypost.diy.calendar.SharedCalendarActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Calendar jobs: the entry, the start month and the new calendar, the works screen with its preview and menu, the share page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** "yyyy年M月" of this month plus the given months. */
    private static String month(int plus) {
        // For example, in a November, month(2) adds two to the zero-based month, rolls into
        // January of the next year, and with the +1 gives that year's label with month 1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, plus);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void entryAsksLoginThenOpensMonthSelector() {
        // Logged out, with storage granted, so the first tap must ask for a login.
        TestBackend.start(false);
        DiyCalendarActivity a = Robolectric.buildActivity(DiyCalendarActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.gvMoulds);
        // Waits for the mould list from the backend; the test expects exactly one mould.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(StartLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logs in a newly registered user; the same activity now lets the tap through.
        TestBackend.start(true);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MonthSelectorActivity.class.getName(), next.getComponent().getClassName());
        // The mould id 41 is the same one the other tests give MonthSelectorActivity.
        assertEquals(41L, next.getLongExtra("mouldId", 0));
        a.findViewById(R.id.rlCover).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiyShowActivity.class.getName(), next.getComponent().getClassName());
        // Category 4 is the id these tests use for calendar works throughout.
        assertEquals(4, next.getIntExtra("categoryId", 0));
    }

    @Test
    public void readDisplayPage() {
        // The sample page is checked without starting the backend.
        ReadDisplayActivity a = Robolectric.buildActivity(ReadDisplayActivity.class).setup().get();
        assertEquals("台历示例", text(a, R.id.tvTitle));
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    /** The start month picked sets the range shown, the cover's year and the months of the new calendar's pages. */
    @Test
    public void monthsFollowStartMonth() {
        TestBackend.start(true);
        Intent in = new Intent().putExtra("mouldId", 41L);
        MonthSelectorActivity m = Robolectric.buildActivity(MonthSelectorActivity.class, in).setup().get();
        // The selector loads the mould into AppData.currentTemplate; the defaults are read only
        // once that template has id 41.
        TestBackend.waitFor(() -> AppData.currentTemplate != null && AppData.currentTemplate.id == 41);
        Calendar now = Calendar.getInstance();
        // The default start year is this year while MONTH is 0 to 5, and next year from MONTH 6
        // on, because MONTH counts from 0.
        int year = now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) >= 6 ? 1 : 0);
        assertEquals(year + "年1月", text(m, R.id.dpPicker));
        assertEquals(year + "年1月 至 " + (year + 1) + "年3月", text(m, R.id.tvDateRanage));

        m.findViewById(R.id.dpPicker).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 11, 11);
        // Row 11 of the popup was tapped above. The popup starts at this month, so row 11 is the
        // twelfth label, month(11).
        String start = month(11);
        assertEquals(start, text(m, R.id.dpPicker));
        // The range ends 14 months after the start, which makes fifteen months inclusive, as in
        // the default range.
        assertEquals(start + " 至 " + month(11 + 14), text(m, R.id.tvDateRanage));
        // The start button opens the cover editor for a result, with request code 164 and the
        // start label as the date extra.
        m.findViewById(R.id.btnAction).performClick();
        ShadowActivity.IntentForResult cover = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(164, cover.requestCode);
        assertEquals(start, cover.intent.getStringExtra("date"));

        EditCalendarCoverActivity e = Robolectric.buildActivity(EditCalendarCoverActivity.class, cover.intent).setup().get();
        // saveEditor returns the last message sent to the page. Its data is a JSON string inside
        // that message, so the year field appears with escaped quotes and must equal the first
        // four characters of the start label.
        assertTrue(TestBackend.saveEditor(e).contains("\\\"year\\\":\\\"" + start.substring(0, 4) + "\\\""));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        // The works just saved is the newest one of category 4 for the logged-in user.
        JSONObject works = TestBackend.works(TestBackend.newestWorks(4));
        assertEquals(41, works.getJSONObject("works").getIntValue("templateId"));
        JSONArray pages = works.getJSONArray("pages");
        // Thirteen pages: index 0 is the cover, and indexes 1 to 12 carry the months.
        assertEquals(13, pages.size());
        for (int i = 1; i <= 12; i++) {
            // Page i holds month(10 + i), so page 1 is month(11), the start picked, and page 12 is
            // month(22).
            assertEquals(month(10 + i), pages.getJSONObject(i).getString("field1"));
        }
        // Once the cover editor reports RESULT_OK, the selector finishes with RESULT_OK too.
        shadowOf(m).receiveResult(cover.intent, Activity.RESULT_OK, null);
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
    }

    /** A calendar of the logged-in user: its cover, then twelve months from Nov 2016. */
    private static long calendar() {
        // The JSON array opens with the cover page, which gets null where the month pages get
        // their labels.
        StringBuilder pages = new StringBuilder("[" + DiyWorks.page(1, 0, null, "c.png"));
        for (int i = 0; i < 12; i++) {
            // (10 + i) / 12 carries the year once 10 + i reaches 12, that is from i = 2. (10 + i)
            // % 12 + 1 wraps the month back to 1 at that same step, and i = 11 gives month 10 of
            // the carried year.
            pages.append(",").append(DiyWorks.page(3, i + 1, (2016 + (10 + i) / 12) + "年" + ((10 + i) % 12 + 1) + "月", "p" + i + ".png"));
        }
        return DiyWorks.saveWorks(4, 4, 41, pages + "]");
    }

    @Test
    public void worksScreenPreviewAndMenu() {
        TestBackend.start(true);
        AppData.worksId = calendar();
        CalendarWorksActivity a = Robolectric.buildActivity(CalendarWorksActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.gvPages);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        // The grid shows 12 entries, although 13 pages were saved.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("作品", text(a, R.id.tvCalendarName));
        assertEquals("已有0名好友加入", text(a, R.id.tvJoinFriends));

        // a month page opens the preview, whose page gets that month; saving it reloads the screen
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CalendarPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        CalendarPreviewActivity p = Robolectric.buildActivity(CalendarPreviewActivity.class, preview.intent).setup().get();
        assertTrue(TestBackend.saveEditor(p).contains("2016年12月"));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        String cover = TestBackend.works(AppData.worksId).getJSONArray("pages").getJSONObject(2).getString("cover");
        assertTrue(cover, cover.startsWith("upload/"));
        // Feeding RESULT_OK back makes the screen reload; the wait holds until the reloaded page
        // at index 2 points at the uploaded cover.
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 12 && a.worksDetail.pages.get(2).cover.endsWith(cover));

        // the cover opens the cover editor on this works; its new cover comes back to the screen
        a.findViewById(R.id.ivNetCover).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        EditCalendarCoverActivity e = Robolectric.buildActivity(EditCalendarCoverActivity.class, edit.intent).setup().get();
        // The cover editor's page gets the same year that the first month pages carry.
        assertTrue(TestBackend.saveEditor(e).contains("\\\"year\\\":\\\"2016\\\""));
        // The editor's own result code is handed back, after which the screen shows the cover the
        // backend stores.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
        assertEquals(TestBackend.works(AppData.worksId).getJSONObject("works").getString("cover"), a.worksDetail.cover);
        assertTrue(a.worksDetail.cover.startsWith("upload/"));

        // For the author, this button opens the order screen; for another user it shows different
        // text and opens DiyDisplayActivity, as excellentCalendarOfAnother checks.
        a.findViewById(R.id.btnMyCalendar).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(4, order.getIntExtra("categoryId", 0));
        a.findViewById(R.id.btnShareCalendar).performClick();
        Intent share = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("http://api.host.example/html5/calendar.html?id=" + AppData.worksId + "#share", share.getStringExtra("share_url"));

        // the author's menu: edit opens the works settings, delete removes the works
        a.findViewById(R.id.btnMore).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btnEdtorWork).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(WorksSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(4, settings.getIntExtra("categoryId", 0));
        a.findViewById(R.id.btnMore).performClick();
        menu.findViewById(R.id.vDeleteContainer).performClick();
        // Deleting goes through the backend. The wait holds until the screen closes with result
        // code 272, and the works detail then answers with ERROR status.
        TestBackend.waitFor(a::isFinishing);
        assertEquals(272, shadowOf(a).getResultCode());
        assertEquals("ERROR", TestBackend.works(AppData.worksId).getString("status"));
    }

    @Test
    public void excellentCalendarOfAnother() {
        TestBackend.start(true);
        AppData.worksId = calendar();
        // A second start(true) logs in another new user, so the calendar just saved belongs to
        // someone else.
        TestBackend.start(true);
        Intent in = new Intent().putExtra("is_excellent_work", true);
        CalendarWorksActivity a = Robolectric.buildActivity(CalendarWorksActivity.class, in).setup().get();
        TestBackend.waitFor(() -> a.worksDetail != null);
        assertFalse(a.isAuthor());
        // For a non-author, the order button offers to make the same calendar instead.
        assertEquals("制作同款", text(a, R.id.btnMyCalendar));
        a.findViewById(R.id.btnMyCalendar).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DiyDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("categoryId", 0));
        a.findViewById(R.id.tvCalendarName).performClick();
        // Renaming and the menu are both refused with toasts rather than opening anything.
        assertEquals("非发起者无法编辑名称", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnMore).performClick();
        assertEquals("非作者没有权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePage() {
        TestBackend.start(true);
        // No works is saved here. The page URL is built from AppData.worksId, not from the
        // share_url extra, which is why 9001 appears in it.
        AppData.worksId = 9001;
        Intent in = new Intent().putExtra("share_url", "u").putExtra("title", "t");
        SharedCalendarActivity a = Robolectric.buildActivity(SharedCalendarActivity.class, in).setup().get();
        assertEquals("http://api.postcard-app.example/html5/calendar.html?id=9001#share",
                shadowOf((BridgeWebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        a.findViewById(R.id.main_menu).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu opens a share popup that is showing and holds the share buttons.
        assertTrue(share.isShowing() && share.getContentView().findViewById(R.id.share1) != null);

        // The same intent with the excellent-work flag builds a second screen. Its menu is hidden,
        // and its bottom button starts an activity for a result with request code 141 and category
        // 4.
        in.putExtra("is_excellent_work", true);
        a = Robolectric.buildActivity(SharedCalendarActivity.class, in).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
        a.findViewById(R.id.complete_mypost).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(141, next.requestCode);
        assertEquals(4, next.intent.getIntExtra("categoryId", 0));
    }
}
