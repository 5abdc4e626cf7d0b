/*
 * Drives the DIY entry screens under Robolectric and checks where each product leads by reading
 * the intent each click starts. Most tests click the same control twice: after
 * TestBackend.start(false) it must open StartLoginActivity, and after TestBackend.start(true) it
 * must start the product's first step for a result. The display helper builds DiyDisplayActivity
 * for a categoryId extra. The tests then compare the categoryId and sizeId extras of the next
 * started activity against parallel arrays of expected values. The banner test feeds a touch into
 * the ViewPager and then polls until the pager has advanced on its own.
 */
package com.dg11185.mypost.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.calendar.DiyCalendarActivity;
import com.dg11185.mypost.diy.calendar.MonthSelectorActivity;
import com.dg11185.mypost.diy.calendar.ReadDisplayActivity;
import com.dg11185.mypost.diy.classmate.DiyClassmateActivity;
import com.dg11185.mypost.diy.manage.WorksManageActivity;
import com.dg11185.mypost.diy.photobook.DiyPhotoBookActivity;
import com.dg11185.mypost.diy.postcard.DiyPostcardActivity;
import com.dg11185.mypost.diy.print.DiyPrintActivity;
import com.dg11185.mypost.diy.stamp.DiyStampAlbumActivity;
import com.dg11185.mypost.diy.postcard.PostcardTemplateActivity;
import com.dg11185.mypost.diy.poster.AddPictureActivity;
import com.dg11185.mypost.diy.print.PrintAddPictrueActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The DIY tab, a product's intro page with its "make" path, and the background samples. */
@RunWith(RobolectricTestRunner.class)
public class DiyEntryTest {

    /**
     * Builds a new, fully set-up DiyDisplayActivity whose intent carries categoryId, the same
     * extra the DIY tab tiles are checked to send; the loop in
     * makeAsksForLoginThenOpensEachProductsFirstStep gets a separate screen for each category this
     * way.
     */
    static DiyDisplayActivity display(int categoryId) {
        return Robolectric.buildActivity(DiyDisplayActivity.class, new Intent().putExtra("categoryId", categoryId)).setup().get();
    }

    @Test
    public void diyTabOpensEachProductAndAdvancesItsBanner() {
        TestBackend.start(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the DIY tab; pending fragment transactions are run at once so the
        // fragment tagged "diy" exists and has a view before findFragmentByTag reads it.
        main.setCurrentTab(1);
        main.getSupportFragmentManager().executePendingTransactions();
        View tab = main.getSupportFragmentManager().findFragmentByTag("diy").getView();

        // views and categories are parallel arrays, so the i-th tile must open DiyDisplayActivity
        // with categories[i]; for example R.id.zp2 at index 4 must send categoryId 7, and t2 sends
        // 3 while t3 sends 2, so the order is not numeric.
        int[] views = {R.id.t1, R.id.t2, R.id.t3, R.id.zp1, R.id.zp2, R.id.zp3, R.id.ng1};
        int[] categories = {1, 3, 2, 4, 7, 8, 6};
        for (int i = 0; i < views.length; i++) {
            tab.findViewById(views[i]).performClick();
            // getIntExtra falls back to 0, which no expected category uses, so a tile that sends
            // no categoryId fails here instead of passing by accident.
            assertEquals(categories[i], TestBackend.started(main, DiyDisplayActivity.class).getIntExtra("categoryId", 0));
        }
        TextView excellent = (TextView) tab.findViewById(R.id.top_right_view);
        assertEquals(main.getString(R.string.diy_excellent_works), excellent.getText().toString());
        excellent.performClick();
        // The top-right text opens the works list in excellent mode; the default of false means a
        // missing isExcellent extra fails the check.
        assertTrue(TestBackend.started(main, WorksManageActivity.class).getBooleanExtra("isExcellent", false));

        // 6 秒后自动翻到下一张，指示点跟着走；被页面滚动接走的触摸（CANCEL）之后也照样翻
        final ViewPager banner = (ViewPager) tab.findViewById(R.id.banner_pager);
        RadioGroup indicators = (RadioGroup) tab.findViewById(R.id.indicator_group);
        // Five indicator buttons are expected for the banner, and the pager must start on item 0
        // so that reaching item 1 proves an advance.
        assertEquals(5, indicators.getChildCount());
        assertEquals(0, banner.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // The DOWN and the CANCEL share the down time t and the same point (10, 10), 10 ms apart,
        // so no drag distance is produced; only the cancelled touch itself has to leave
        // auto-advance running.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        TestBackend.waitFor(() -> banner.getCurrentItem() == 1);
        // The checked radio button must be the child at index 1, which ties the indicator to the
        // page the pager moved to.
        assertEquals(indicators.getChildAt(1).getId(), indicators.getCheckedRadioButtonId());
    }

    @Test
    public void makeAsksForLoginThenOpensEachProductsFirstStep() throws Exception {
        TestBackend.start(false);
        DiyDisplayActivity a = display(3);
        // Logged out, the primary button of category 3 may only open the login screen; the null
        // check confirms that no second activity was queued behind it.
        a.findViewById(R.id.btn_activity_diy_display_primary).performClick();
        TestBackend.started(a, StartLoginActivity.class);
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        TestBackend.start(true);
        // first is indexed by category - 1. Slot 6 (category 7) is null because that category is
        // handled by the branch below, which uses two size buttons and continues before first is
        // read.
        Class<?>[] first = {PostcardTemplateActivity.class, SelectMouldActivity.class, SelectMouldActivity.class,
                SelectMouldActivity.class, SelectMouldActivity.class, PrintAddPictrueActivity.class, null, AddPictureActivity.class};
        for (int category = 1; category <= 8; category++) {
            a = display(category);
            View primary = a.findViewById(R.id.btn_activity_diy_display_primary);
            if (category == 7) {
                assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_activity_diy_display).getVisibility());
                a.findViewById(R.id.btn_activity_diy_display_subs).performClick();
                // The "subs" and "subn" buttons both start AddPictureActivity, with sizeId 701 and
                // 702 respectively.
                assertEquals(701, TestBackend.started(a, AddPictureActivity.class).getIntExtra("sizeId", 0));
                a.findViewById(R.id.btn_activity_diy_display_subn).performClick();
                assertEquals(702, TestBackend.started(a, AddPictureActivity.class).getIntExtra("sizeId", 0));
                continue;
            }
            assertEquals(View.VISIBLE, primary.getVisibility());
            primary.performClick();
            // The primary button must start its step for a result, so the intent is taken from
            // getNextStartedActivityForResult.
            Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(first[category - 1].getName(), next.getComponent().getClassName());
            assertEquals(category, next.getIntExtra("categoryId", 0));
            // Only category 8 is expected to send a sizeId (801); every other category must leave
            // it unset, which reads as 0.
            assertEquals(category == 8 ? 801 : 0, next.getIntExtra("sizeId", 0));
        }
        // After the loop, AppState.diyCategory must still be 1, even though the last screens built
        // were for categories 7 and 8.
        assertEquals(1, AppState.diyCategory);
    }

    @Test
    public void aMadeWorksIsReportedOnLeavingButBackFromTheTemplatesIsNot() throws Exception {
        TestBackend.start(true);
        DiyDisplayActivity a = display(5);
        // Category 5 is titled with the stamp_album string.
        assertEquals(a.getString(R.string.stamp_album), ((TextView) a.findViewById(R.id.tv_topbar_title)).getText().toString());
        a.findViewById(R.id.btn_activity_diy_display_primary).performClick();
        Intent toSelect = shadowOf(a).getNextStartedActivityForResult().intent;
        // 选模板页按返回：没有做成作品
        SelectMouldActivity select = Robolectric.buildActivity(SelectMouldActivity.class, toSelect).setup().get();
        select.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        // Passing the select screen's own cancel code back with null data, then pressing back,
        // must leave the display screen's result at RESULT_CANCELED, because nothing was made.
        shadowOf(a).receiveResult(toSelect, shadowOf(select).getResultCode(), null);
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        a = display(2);
        a.findViewById(R.id.btn_activity_diy_display_primary).performClick();
        // For category 2, RESULT_OK from the started step counts as a made works, so leaving
        // through the top-bar return must set result code 991919 and finish the screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        a.findViewById(R.id.iv_topbar_return).performClick();
        assertEquals(991919, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backgroundSamplesThenMake() throws Exception {
        TestBackend.start(false);
        // DiyShowActivity for category 5 must list eight background samples.
        DiyShowActivity a = Robolectric.buildActivity(DiyShowActivity.class, new Intent().putExtra("categoryId", 5)).setup().get();
        assertEquals(8, ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount());
        TextView make = (TextView) a.findViewById(R.id.top_right_view);
        assertEquals(a.getString(R.string.diy_show_make), make.getText().toString());
        make.performClick();
        TestBackend.started(a, StartLoginActivity.class);

        // Logging in does not rebuild the screen, so the same make view is clicked again and must
        // now start SelectMouldActivity for a result with categoryId 5.
        TestBackend.start(true);
        make.performClick();
        Intent select = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMouldActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(5, select.getIntExtra("categoryId", 0));
        // An OK result from the select screen is passed on: DiyShowActivity itself must end with
        // RESULT_OK and finish.
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void productEntryScreensAskForALoginThenStartMaking() throws Exception {
        // screens, make, first and categories are parallel arrays; index i pairs a product screen
        // with its make button, its expected first step and its expected categoryId. For example,
        // index 3 is the postcard screen, whose template button starts PostcardTemplateActivity
        // with no categoryId, which reads as 0.
        Class<?>[] screens = {DiyPhotoBookActivity.class, DiyStampAlbumActivity.class, DiyClassmateActivity.class,
                DiyPostcardActivity.class, DiyPrintActivity.class};
        int[] make = {R.id.button_1, R.id.select_mould_btn, R.id.club_add_btn, R.id.btn_from_template, R.id.diy_print_btn_create};
        Class<?>[] first = {SelectMouldActivity.class, SelectMouldActivity.class, SelectMouldActivity.class,
                PostcardTemplateActivity.class, PrintAddPictrueActivity.class};
        int[] categories = {3, 5, 2, 0, 6};
        for (int i = 0; i < screens.length; i++) {
            // Each round logs out first, so the first click must only open login; the second
            // click, after logging in, must start the step for a result.
            TestBackend.start(false);
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            a.findViewById(make[i]).performClick();
            TestBackend.started(a, StartLoginActivity.class);
            TestBackend.start(true);
            a.findViewById(make[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(first[i].getName(), next.getComponent().getClassName());
            assertEquals(categories[i], next.getIntExtra("categoryId", 0));
        }

        // 台历：列出台历模板，点模板去选月份；封面去看背景示例
        final DiyCalendarActivity calendar = Robolectric.buildActivity(DiyCalendarActivity.class).setup().get();
        final GridView moulds = (GridView) calendar.findViewById(R.id.gvMoulds);
        // count is the number of category-4 templates reported by TemplateTest.templates; waitFor
        // polls because the grid fills after setup rather than during it.
        final int count = TemplateTest.templates(4).size();
        TestBackend.waitFor(() -> moulds.getAdapter().getCount() == count);
        moulds.performItemClick(null, 0, 0);
        // Clicking grid item 0 must pass that first template's id as mouldId to
        // MonthSelectorActivity.
        assertEquals(TemplateTest.templates(4).getJSONObject(0).getLongValue("id"), TestBackend.started(calendar, MonthSelectorActivity.class).getLongExtra("mouldId", 0));
        // The cover opens the background samples for category 4.
        calendar.findViewById(R.id.rlCover).performClick();
        assertEquals(4, TestBackend.started(calendar, DiyShowActivity.class).getIntExtra("categoryId", 0));

        ReadDisplayActivity read = Robolectric.buildActivity(ReadDisplayActivity.class).setup().get();
        assertEquals(read.getString(R.string.read_display), ((TextView) read.findViewById(R.id.tvTitle)).getText().toString());
        // The read display screen shows the read_display title and finishes on its back button.
        read.findViewById(R.id.btnBack).performClick();
        assertTrue(read.isFinishing());
    }
}
