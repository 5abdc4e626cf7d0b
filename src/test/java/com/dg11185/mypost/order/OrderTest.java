/*
 * Exercises FirmOrderActivity, the order confirmation screen, against the test backend with works
 * built through Shop. Each test signs a user in, creates works and stores their detail in a static
 * worksDetail field before the activity is built. It then polls the shown prices with waitForText,
 * because they appear only after the backend answers. The tests cover the shown address, goods
 * plus shipping less an automatically chosen coupon, the count buttons, the coupon picker's
 * result, the print way list, the no-address dialog and submission. submit confirms the dialog and
 * returns the upload screen's intent, whose orderId is used to read the stored order back from the
 * backend.
 */
package com.dg11185.mypost.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.diy.poster.UploadPosterActivity;
import com.dg11185.mypost.user.AddAddressActivity;
import com.dg11185.mypost.user.ChooseCouponActivity;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Casts the view to TextView, so it only works for ids of text views.
     */
    static String text(FirmOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the text equals expected exactly, such as "32.0". A value that reads
     * differently, for example "32", never matches.
     */
    static void waitForText(final FirmOrderActivity a, final int id, final String expected) {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    /** Submits the order (confirming the no-wifi dialog) and returns the upload screen it opens. */
    static Intent submit(final FirmOrderActivity a) {
        // Clicks submit, then the positive button of the most recent dialog. The screen must have
        // shown its confirmation dialog by then.
        a.findViewById(R.id.btn_next_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_positive).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so the get on the return line still finds it.
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** A poster works ordered from its works screen: address, print way, price with the best coupon, count, coupon choice, submit. */
    @Test
    public void confirmsAndSubmitsAnOrder() throws Exception {
        // With signIn(true) the screen shows an address (张三 below); the no-address test passes
        // false.
        long user = Shop.signIn(true);
        // Category 8 and size 8 match the categoryId and sizeId extras of the intent built below.
        long works = Shop.works(user, 8, 8, Shop.page(1, "imgs/works/9001-1.jpg"));
        AppState2.worksDetail = Shop.detail(works);
        Intent intent = new Intent().putExtra("categoryId", 8).putExtra("worksId", works).putExtra("sizeId", 8);
        FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class, intent).setup().get();

        // 海报 30 + 运费 12；新用户立减 10 元（满 30）自动选中
        waitForText(a, R.id.txt_firm_order_real_money, "32.0");
        assertEquals("张三", text(a, R.id.txt_firm_order_addr_receiver_name));
        assertEquals("¥ 42.0", text(a, R.id.txt_firm_order_order_price));
        assertEquals("-¥ 10.0", text(a, R.id.txt_firm_order_coupon));

        // Two posters: goods 2 × 30 = 60, plus 12 shipping gives 72, less the still valid 10
        // coupon gives 62.
        a.findViewById(R.id.btn_firm_order_works_num_plus).performClick();
        waitForText(a, R.id.txt_firm_order_real_money, "62.0");
        assertEquals("¥ 60.0", text(a, R.id.txt_firm_order_goods_total));

        // the coupon picker: choosing none keeps the full price
        a.findViewById(R.id.btn_firm_order_ic).performClick();
        // Taking the coupon picker's intent from the queue also lets submit later wait for a fresh
        // one.
        Intent coupons = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCouponActivity.class.getName(), coupons.getComponent().getClassName());
        // couponId -1 comes back as the picker's result, and the total rises to 60 + 12 = 72 with
        // the no-coupon text shown.
        shadowOf(a).receiveResult(coupons, 3, new Intent().putExtra("couponId", -1L));
        waitForText(a, R.id.txt_firm_order_real_money, "72.0");
        assertEquals("您还没有选择优惠券", text(a, R.id.txt_firm_order_coupon));

        Intent upload = submit(a);
        assertEquals(UploadPosterActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(72.0, upload.getDoubleExtra("orderPrice", 0), 0);
        // The stored order must agree with the intent: the same batch number, a count of 2 from
        // the plus click, and a receiving address.
        JSONObject order = TestBackend.start().order(upload.getLongExtra("orderId", 0));
        assertEquals(upload.getStringExtra("orderNum"), order.getJSONObject("orderBatch").getString("batchNo"));
        assertEquals(2, order.getJSONObject("order").getIntValue("productNum"));
        assertTrue(order.getJSONObject("recAddr") != null);
    }

    /** A photo book keeps only the print way of its page count; the price follows the count and the best coupon whose floor it reaches. */
    @Test
    public void priceFollowsPrintWayCountAndCouponFloors() throws Exception {
        long user = Shop.signIn(true);
        JSONObject[] pages = new JSONObject[24];
        for (int i = 0; i < pages.length; i++) {
            // The first of the 24 pages is of page type 1 and the rest of type 3.
            pages[i] = Shop.page(i == 0 ? 1 : 3, "imgs/works/9002-1.jpg");
        }
        long works = Shop.works(user, 3, 3, pages);
        // This category's detail is set on DataCache rather than AppState2.
        DataCache.worksDetail = Shop.detail(works);
        FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class,
                new Intent().putExtra("categoryId", 3).putExtra("worksId", works)).setup().get();

        // 24 页照片书 58 + 运费 10：满 30 减 10 可用，满 100 减 20（含运费）不够
        waitForText(a, R.id.txt_firm_order_real_money, "58.0");
        // A single entry in the print way list shows that only the way for this page count is
        // offered.
        assertEquals(1, ((ListView) a.findViewById(R.id.lis_firm_order_pay_way)).getAdapter().getCount());
        assertEquals("-¥ 10.0", text(a, R.id.txt_firm_order_coupon));

        // 两本 116 + 10 = 126：够满 100 减 20，换成优惠更多的这张
        a.findViewById(R.id.btn_firm_order_works_num_plus).performClick();
        waitForText(a, R.id.txt_firm_order_real_money, "106.0");
        assertEquals("-¥ 20.0", text(a, R.id.txt_firm_order_coupon));
        assertEquals("¥ 126.0", text(a, R.id.txt_firm_order_order_price));
    }

    /** Counting down below a coupon's floor after it applied itself: the price drops the coupon, and so does the order. */
    @Test
    public void couponThatNoLongerAppliesIsLeftOut() throws Exception {
        long user = Shop.signIn(true);
        String[] photos = new String[15];
        Arrays.fill(photos, "imgs/works/9003-1.jpg");
        // One page of type 3 holding 15 identical photos.
        long works = Shop.works(user, 6, 6, Shop.page(3, photos));
        AppState2.worksDetail = Shop.detail(works);
        FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class,
                new Intent().putExtra("categoryId", 6).putExtra("worksId", works)).setup().get();

        // 15 张冲印 15 + 运费 6；两份 30 够满 30 减 10，减回一份就不够了
        waitForText(a, R.id.txt_firm_order_real_money, "21.0");
        a.findViewById(R.id.btn_firm_order_works_num_plus).performClick();
        // Two copies give 2 × 15 + 6 = 36, and the 30 floor is reached on goods, so 36 - 10 = 26.
        waitForText(a, R.id.txt_firm_order_real_money, "26.0");
        a.findViewById(R.id.btn_firm_order_works_num_minus).performClick();
        // Back to one copy, the floor is missed again, so the coupon is dropped and the total
        // returns to 15 + 6 = 21.
        waitForText(a, R.id.txt_firm_order_real_money, "21.0");
        // With no coupon qualifying, the coupon button shows a toast instead of opening the
        // picker.
        a.findViewById(R.id.btn_firm_order_ic).performClick();
        assertEquals("您没有可用的优惠券", ShadowToast.getTextOfLatestToast());

        Intent upload = submit(a);
        assertEquals(21.0, upload.getDoubleExtra("orderPrice", 0), 0);
        // A couponId of 0 in the stored batch shows that no coupon went into the order.
        assertEquals(0, TestBackend.start().order(upload.getLongExtra("orderId", 0)).getJSONObject("orderBatch").getLongValue("couponId"));
    }

    /** A stamp album has no upload screen: its order is made and the order screen stays, as on a device that resolves no such screen. */
    @Test
    public void stampAlbumOrderIsMadeWithoutAnUploadScreen() throws Exception {
        long user = Shop.signIn(true);
        long works = Shop.works(user, 5, 5, Shop.page(1, "imgs/works/9001-1.jpg"));
        BackgroundCategory.worksDetail = Shop.detail(works);
        // Makes Robolectric resolve each started activity against the manifest, so starting an
        // unregistered screen fails as on a device instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class,
                new Intent().putExtra("categoryId", 5).putExtra("worksId", works)).setup().get();
        waitForText(a, R.id.txt_firm_order_real_money, "49.0");
        a.findViewById(R.id.btn_next_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_positive).performClick();
        // No upload screen is started here, so the test waits for the confirmation dialog to close
        // instead.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestBackend.start().requests().stream().anyMatch(r -> r.endsWith("addOrderByWorks.do")));
        // The order request reached the backend, yet no activity-for-result was recorded.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    /** With no address the order asks for one; the address added through that dialog is taken. */
    @Test
    public void withoutAnAddressTheOrderTakesTheOneAdded() throws Exception {
        long user = Shop.signIn(false);
        long works = Shop.works(user, 8, 8, Shop.page(1, "imgs/works/9001-1.jpg"));
        AppState2.worksDetail = Shop.detail(works);
        final FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class,
                new Intent().putExtra("categoryId", 8).putExtra("worksId", works)).setup().get();
        waitForText(a, R.id.txt_firm_order_real_money, "32.0");
        // Takes the last showing dialog that has an add button. If none is found, noAddress stays
        // null and the click below throws.
        Dialog noAddress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_custom_dialog_add) != null) {
                noAddress = d;
            }
        }
        noAddress.findViewById(R.id.btn_custom_dialog_add).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());

        // what AddAddressActivity saves and hands back
        RecAddrBean address = new RecAddrBean();
        // The address is created on the backend's addRecAddr.do endpoint. Its first returned
        // object is turned from fastjson into an org.json object through its JSON string, because
        // RecAddrBean.parse takes that type.
        address.parse(new org.json.JSONObject(Shop.post("order/addRecAddr.do", "userId", "" + user, "areaNum", "440106",
                "completeAddr", "天河路 2 号", "receiverName", "李四", "receiverTel", "13900000000")
                .getJSONArray("objs").getJSONObject(0).toJSONString()));
        // Handing back RESULT_OK with the address should close the dialog, show 李四 and the address
        // layout, and leave the total at 32.0.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("address", address));
        assertFalse(noAddress.isShowing());
        assertEquals("李四", text(a, R.id.txt_firm_order_addr_receiver_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_firm_order_addr).getVisibility());
        waitForText(a, R.id.txt_firm_order_real_money, "32.0");
    }
}
