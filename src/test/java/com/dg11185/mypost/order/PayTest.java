/*
 * Runs the payment paths of UploadPosterActivity and BridgeWebViewActivity against the test
 * backend, with PayTask's test switch deciding whether a payment succeeds. The tests cover a
 * refused payment, a paid one that uploads the poster PDF, each other Alipay result code fed
 * straight to the screen's handler, and the merchant page's JavaScript bridge handlers. setUp
 * creates a user, poster works and an order, and grants storage permission. tearDown puts the pay
 * switch back to unpaid. rendered() waits for the pay button to be wired, and sent() reads the
 * backend's record of the order, whose uploaded files and state the tests check.
 */
package com.dg11185.mypost.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.poster.UploadPosterActivity;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.itextpdf.text.pdf.PdfReader;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    BackendServer server;
    /**
     * Start intent for the upload screen from Shop.order. It carries orderId, orderNum and
     * worksId, which later tests read back.
     */
    Intent order;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        long user = Shop.signIn(true);
        long works = Shop.works(user, 8, 8, Shop.page(1, "imgs/works/9001-1.jpg"));
        AppState2.worksDetail = Shop.detail(works);
        // Print way 801 is the same id the merchant page test sends as printWayId.
        order = Shop.order(user, works, 801);
        // Granted to the application before any activity is built in the tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The pay answer is set through a static call, so resetting it after each test keeps a
        // paid answer from reaching later tests.
        PayTask.answerPaidForTest(false);
    }

    /** The poster is rendered, then the pay button is offered. */
    UploadPosterActivity rendered() {
        final UploadPosterActivity a = Robolectric.buildActivity(UploadPosterActivity.class, order).setup().get();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click listener appearing on the pay button is the sign that rendering has
                // finished.
                return a.findViewById(R.id.btn_upload_image).hasOnClickListeners();
            }
        });
        assertEquals("总计: ¥42.0", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        return a;
    }

    /**
     * Polls until the latest toast has exactly this text. A later, different toast keeps the wait
     * going.
     */
    static void waitForToast(final String text) {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    JSONObject sent() {
        return server.order(order.getLongExtra("orderId", 0));
    }

    @Test
    public void refusedPaymentOffersToPayAgainAndUploadsNothing() {
        UploadPosterActivity a = rendered();
        View pay = a.findViewById(R.id.btn_upload_image);
        // The pay switch is left unpaid here, so this click ends in the cancel toast and a retry
        // dialog.
        pay.performClick();
        waitForToast(a.getString(R.string.pay_cancle));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertEquals(a.getString(R.string.pay_failure), ((TextView) retry.findViewById(R.id.dialog2_message)).getText().toString());
        assertTrue(pay.isEnabled());
        // No file reaches the backend when payment is refused.
        assertEquals(0, sent().getJSONArray("files").size());
    }

    @Test
    public void paidOrderUploadsThePosterPdfAndOpensTheOrderList() throws Exception {
        final UploadPosterActivity a = rendered();
        // Set after rendering and before the click, so only this payment is answered as paid.
        PayTask.answerPaidForTest(true);
        a.findViewById(R.id.btn_upload_image).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressView_pay).getVisibility());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WEBVIEW_USER_ORDER", next.getStringExtra("webViewMode"));
        assertTrue(sent().getBooleanValue("pdfDone"));
        JSONArray files = sent().getJSONArray("files");
        assertEquals(1, files.size());
        // server.file gives the uploaded bytes stored under the path the backend recorded, and
        // PdfReader parses them.
        PdfReader pdf = new PdfReader(server.file(files.getJSONObject(0).getString("path")));
        assertEquals(867.3876f, pdf.getPageSize(1).getWidth(), 0.01f);
        assertEquals(1252.8932f, pdf.getPageSize(1).getHeight(), 0.01f);
        // the poster above its label strip, the QR code (150 px at 20 %), the page number and the label
        List<float[]> images = PdfHelperTest.images(pdf, 1);
        assertEquals(4, images.size());
        PdfHelperTest.assertImage(images.get(0), 0, 25.5114f, 867.3876f, 1227.3818f, 64);
        // The QR code sits 81.0228 pt in from the right edge. Its 150 px picture at 20 % is drawn
        // as 150 × 0.2 = 30 pt square.
        PdfHelperTest.assertImage(images.get(1), 867.3876f - 81.0228f, 68.0304f, 30, 30, 150);
    }

    /** What the other Alipay result codes lead to: toast, retry dialog, pay button re-enabled (9000 and 6001 are above). */
    @Test
    public void payResultCodesLeadToTheirOutcomes() {
        UploadPosterActivity a = rendered();
        // The screen's private payHandler is fetched so that result strings can be posted without
        // going through PayTask.
        Handler payHandler = ReflectionHelpers.getField(a, "payHandler");
        View pay = a.findViewById(R.id.btn_upload_image);
        // code, toast, dialog message (0: none), button enabled again
        int[][] cases = {{8000, R.string.pay_result_confirming, 0, 0}, {4000, R.string.pay_failure, R.string.pay_failure, 1},
                {6002, R.string.pay_cancle_or_network_error, R.string.pay_failure, 1}, {6004, R.string.pay_result_unknown, 0, 1},
                {1234, 0, R.string.pay_upload_cancle_sure, 0}};
        for (int[] c : cases) {
            // Each case first disables the button and clears toasts and notes the latest dialog. A
            // null toast, an unchanged dialog or a still disabled button then each mean the
            // handler did not act.
            pay.setEnabled(false);
            ShadowToast.reset();
            Dialog before = ShadowDialog.getLatestDialog();
            // Message what = 1 carries the result in Alipay's resultStatus={…};result={…};memo={…}
            // form. Idling the main looper then runs the handler at once.
            payHandler.obtainMessage(1, "resultStatus={" + c[0] + "};result={};memo={}").sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            // The code is passed as the assertion message, so a failure names the case that broke.
            assertEquals("" + c[0], c[1] == 0 ? null : a.getString(c[1]), ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("" + c[0], c[2] == 0 ? null : a.getString(c[2]), dialog == before ? null
                    : ((TextView) dialog.findViewById(R.id.dialog2_message)).getText().toString());
            assertEquals("" + c[0], c[3] == 1, pay.isEnabled());
        }
        assertEquals(0, sent().getJSONArray("files").size());
    }

    /**
     * The merchant page's JS: an order hands the works to its upload screen with the order and its price
     * (nt_workOrderConfirm, nt_makePdf); the page's own pay button (nt_payOrder) answers js_PayCancel when unpaid,
     * and when paid confirms the trade and answers js_PayComfirm.
     */
    @Test
    public void merchantPageHandsOrdersOnAndPays() {
        final BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class,
                new Intent().putExtra("action_url", "http://shop-api.example/html5/order.html")).setup().get();
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.webView);
        // No page really loads, so onPageFinished is called by hand on the registered client.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://shop-api.example/html5/order.html");
        String ids = "\"orderId\":\"" + order.getLongExtra("orderId", 0) + "\",\"orderNum\":\"" + order.getStringExtra("orderNum") + "\"";
        for (String handler : new String[]{"nt_workOrderConfirm", "nt_makePdf"}) {
            // worksDetail is cleared before each handler, so the check at the end of the loop
            // shows the handler loaded the works by the worksId sent.
            AppState2.worksDetail = null;
            web.handleMessage(handler, "{" + ids + ",\"worksId\":" + order.getLongExtra("worksId", 0) + ",\"printWayId\":801,\"orderPrice\":42.0}", "");
            TestBackend.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(page).peekNextStartedActivity() != null;
                }
            });
            // The intent is taken off the queue so the next handler's wait looks for a new start.
            Intent upload = shadowOf(page).getNextStartedActivity();
            assertEquals(handler, UploadPosterActivity.class.getName(), upload.getComponent().getClassName());
            assertEquals(handler, order.getStringExtra("orderNum"), upload.getStringExtra("orderNum"));
            assertEquals(handler, 42.0, upload.getDoubleExtra("orderPrice", -1), 0);
            assertEquals(handler, order.getLongExtra("worksId", 0), (long) AppState2.worksDetail.id);
        }

        web.handleMessage("nt_payOrder", "{\"payWay\":\"alipay\"," + ids + "}", "");
        // Unpaid, nt_payOrder shows the cancel toast and loads a js_PayCancel call into the page.
        waitForToast("取消支付");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("js_PayCancel"));
        PayTask.answerPaidForTest(true);
        web.handleMessage("nt_payOrder", "{\"payWay\":\"alipay\"," + ids + "}", "");
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Paid, the test waits until the backend marks the batch with state 1, and only
                // then checks that js_PayComfirm was loaded.
                return sent().getJSONObject("orderBatch").getIntValue("state") == 1;
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("js_PayComfirm"));
    }
}
