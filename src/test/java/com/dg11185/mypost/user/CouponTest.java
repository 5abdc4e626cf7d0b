/*
 * Covers two coupon screens. MyCouponActivity loads the signed-in user's coupons from the test
 * backend into per-type tabs. ChooseCouponActivity is built directly from an intent shaped like
 * the order screen's, carrying three hand-made coupons, so it needs no backend. The usable-rule
 * test reads which of those coupons the first fragment keeps for a given order price and express
 * fee. The choice test checks that only one box is checked and what goes back to the order.
 */
package com.dg11185.mypost.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.ui.MDCheckBox;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My coupons by type, and choosing a usable coupon for an order. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void myCouponsAreListedByType() {
        AccountTest.signIn(TestBackend.start()); // a new user gets the seed's three coupons, all usable
        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // Fragment 0 holds the usable coupons and fragment 1 the used ones. The wait needs both
        // loaded: three usable coupons, and the used tab showing the empty-list message in its
        // hint.
        SubNormalCouponFragment usable = (SubNormalCouponFragment) a.fragments.get(0);
        SubNormalCouponFragment used = (SubNormalCouponFragment) a.fragments.get(1);
        TestBackend.waitFor(() -> usable.coupons.size() == 3 && used.loadingHints.getVisibility() == View.VISIBLE
                && a.getString(R.string.coupon_list_empty).equals(((TextView) used.loadingHints
                .findViewById(R.id.loading_hints_message)).getText().toString()));
        // Three tabs are created, though only the first two are examined here.
        assertEquals(3, a.tabLayout.getTabCount());
        RecyclerView rv = TestBackend.layout(usable.recyclerView, 1000, 3000);
        assertEquals(3, rv.getChildCount());
        assertEquals("新用户立减 10 元",
                ((TextView) rv.getChildAt(0).findViewById(R.id.rv_item_coupon_name)).getText().toString());
        // The used tab's adapter is empty while its hint is shown.
        assertEquals(0, used.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Builds a Coupon through its JSON constructor. Type 1 takes minus as the amount off above
     * limit, and type 2 takes discount as a rate. withExpress 1 lets the express fee count toward
     * limit. Every coupon gets the same begin and end times.
     */
    private static Coupon coupon(long id, int type, String minus, String discount, double limit, int withExpress)
            throws Exception {
        return new Coupon(new JSONObject().put("id", id).put("name", "券" + id).put("couponType", type)
                .put("minusAmount", minus).put("discount", discount).put("limitAmount", limit)
                .put("limitWithExpress", withExpress).put("beginTime", 1464739200000L).put("endTime", 1467331200000L));
    }

    /** What FirmOrderActivity hands over: the order price includes the express fee. */
    private static ChooseCouponActivity choose(double orderPrice, double expressFee, long couponId) throws Exception {
        ArrayList<Coupon> coupons = new ArrayList<>();
        coupons.add(coupon(1, 1, "10", "", 30, 0));    // 满 30 (without express) 减 10
        coupons.add(coupon(2, 2, "", "8", 0, 0));      // 8 折, no threshold
        coupons.add(coupon(3, 1, "20", "", 100, 1));   // 满 100 (express counts) 减 20
        // Long.valueOf makes Java choose the Serializable overload of putExtra, so worksId is
        // stored as a boxed Long rather than a primitive long. A couponId of -1 means no coupon is
        // preselected.
        Intent intent = new Intent().putExtra("couponId", couponId).putExtra("worksId", Long.valueOf(9001))
                .putExtra("orderPrice", orderPrice).putExtra("expressFee", expressFee).putExtra("coupons", coupons);
        return Robolectric.buildActivity(ChooseCouponActivity.class, intent).setup().get();
    }

    /**
     * Packs the listed ids as decimal digits in list order: coupons 1, 2 and 3 give 123, and
     * coupons 2 and 3 give 23. This only works while every id is a single digit.
     */
    private static long ids(SubUsableCouponFragment f) {
        long ids = 0;
        for (Coupon c : f.coupons) {
            ids = ids * 10 + c.id;
        }
        return ids;
    }

    @Test
    public void usableRuleWeighsTheOrderPriceWithOrWithoutExpress() throws Exception {
        // Price 100 with fee 10: coupon 1 sees 90 against 30 and coupon 3 sees 100 against 100, so
        // all three stay. At 99.9 coupon 3 falls below its 100 and drops, giving 12.
        assertEquals(123, ids((SubUsableCouponFragment) choose(100, 10, -1).fragments.get(0)));
        assertEquals(12, ids((SubUsableCouponFragment) choose(99.9, 10, -1).fragments.get(0)));
        // With fee 70, coupon 1 sees exactly 30, and reaching the limit is enough. With fee 70.1
        // it sees 29.9 and drops, giving 23. Coupon 3 counts the fee, so the fee never changes its
        // result.
        assertEquals(123, ids((SubUsableCouponFragment) choose(100, 70, -1).fragments.get(0)));
        assertEquals(23, ids((SubUsableCouponFragment) choose(100, 70.1, -1).fragments.get(0)));
    }

    @Test
    public void chosenCouponGoesBackToTheOrder() throws Exception {
        // couponId 1 preselects the first coupon.
        ChooseCouponActivity a = choose(100, 10, 1);
        SubUsableCouponFragment f = (SubUsableCouponFragment) a.fragments.get(0);
        RecyclerView rv = TestBackend.layout(f.recyclerView, 1000, 3000);
        // All three coupons are usable at 100 with 10, so child 0 is coupon 1 and child 2 is
        // coupon 3.
        MDCheckBox first = (MDCheckBox) rv.getChildAt(0).findViewById(R.id.rv_item_usable_coupon_check_box);
        MDCheckBox third = (MDCheckBox) rv.getChildAt(2).findViewById(R.id.rv_item_usable_coupon_check_box);
        assertTrue(first.isChecked()); // the order's coupon is preselected
        third.performClick();
        assertTrue(third.isChecked());
        // Checking the third box unchecks the first, so at most one coupon is chosen.
        assertFalse(first.isChecked());
        a.findViewById(R.id.choose_coupon_confirm).performClick();
        assertTrue(a.isFinishing());
        // The result code is 3, not RESULT_OK.
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals(3L, shadowOf(a).getResultIntent().getLongExtra("couponId", 0));

        ChooseCouponActivity none = choose(100, 10, 2);
        RecyclerView rv2 = TestBackend.layout(((SubUsableCouponFragment) none.fragments.get(0)).recyclerView, 1000, 3000);
        // Here the whole row is tapped rather than its checkbox. Tapping the preselected coupon 2
        // clears the choice, and the order gets -1.
        rv2.getChildAt(1).performClick(); // tapping the chosen row clears it: no coupon
        none.findViewById(R.id.choose_coupon_confirm).performClick();
        assertEquals(-1L, shadowOf(none).getResultIntent().getLongExtra("couponId", 0));
    }
}
