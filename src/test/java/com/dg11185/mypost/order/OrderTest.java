package com.dg11185.mypost.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.poster.UploadPosterActivity;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    static String text(FirmOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitForText(final FirmOrderActivity a, final int id, final String expected) {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    /** A poster works ordered from its works screen: address, print way, price with the best coupon, count, submit. */
    @Test
    public void confirmsAndSubmitsAnOrder() throws Exception {
        long user = Shop.signIn(true);
        long works = Shop.works(user, 8, 8, 1, "imgs/works/9001-1.jpg");
        AppState2.worksDetail = Shop.detail(works);
        Intent intent = new Intent().putExtra("categoryId", 8).putExtra("worksId", works).putExtra("sizeId", 8);
        FirmOrderActivity a = Robolectric.buildActivity(FirmOrderActivity.class, intent).setup().get();

        // 海报 30 + 运费 12；新用户立减 10 元（满 30）自动选中
        waitForText(a, R.id.txt_firm_order_real_money, "32.0");
        assertEquals("张三", text(a, R.id.txt_firm_order_addr_receiver_name));
        assertEquals("¥ 42.0", text(a, R.id.txt_firm_order_order_price));
        assertEquals("-¥ 10.0", text(a, R.id.txt_firm_order_coupon));

        a.findViewById(R.id.btn_firm_order_works_num_plus).performClick();
        waitForText(a, R.id.txt_firm_order_real_money, "62.0");
        assertEquals("¥ 60.0", text(a, R.id.txt_firm_order_goods_total));

        a.findViewById(R.id.btn_next_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_positive).performClick();
        final FirmOrderActivity activity = a;
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        Intent upload = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UploadPosterActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(62.0, upload.getDoubleExtra("orderPrice", 0), 0);
        JSONObject order = TestBackend.start().order(upload.getLongExtra("orderId", 0));
        assertEquals(upload.getStringExtra("orderNum"), order.getJSONObject("orderBatch").getString("batchNo"));
        assertEquals(2, order.getJSONObject("order").getIntValue("productNum"));
        assertTrue(order.getJSONObject("recAddr") != null);
    }
}
