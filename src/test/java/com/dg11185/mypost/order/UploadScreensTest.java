/*
 * Runs each product's upload screen under Robolectric with a signed-in user and a fresh
 * TestBackend, plays the capture WebView by hand, then reads the uploaded PDFs back from the
 * backend and compares their page sizes. upload is the shared driver: it polls the screen,
 * answering page loads and js_ bridge calls, until another activity starts, then opens every
 * uploaded file with iText. The RenderedWebView shadow lets the screens' layouts decide the
 * capture size. The last test points Java's HTTP proxy port at a server that refuses uploads.
 */
package com.dg11185.mypost.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.calendar.UploadCalendarActivity;
import com.dg11185.mypost.diy.classmate.UploadClassmateActivity;
import com.dg11185.mypost.diy.photobook.UploadPhotoBookActivity;
import com.dg11185.mypost.diy.postcard.UploadPostCardActivity;
import com.dg11185.mypost.diy.poster.UploadDecorationActivity;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.print.UploadPrintActivity;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.itextpdf.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Each product's upload screen renders its pages, builds the print PDF at the product's page size and uploads it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadScreensTest.RenderedWebView.class)
public class UploadScreensTest {

    /** No page runs under Robolectric: the capture WebView takes the size its screen gives it, and that is the page's size. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to, used to reach View's own methods.
         */
        @RealObject
        WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the sizes in the specs whatever their mode, through reflection because
            // setMeasuredDimension is not public; specs of EXACTLY 800 and AT_MOST 1200 give
            // 800×1200.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls the superclass setFrame through WebView's PrivateAccess, so the laid-out
            // frame, and with it getWidth and getHeight, is really set.
            return real.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }

        @Implementation
        protected int getContentHeight() {
            // Content height is the view's own height, so anything that sizes a capture by content
            // height gets the laid-out height.
            return real.getHeight();
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    BackendServer server;
    long user;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend and a newly signed-in user; the server is kept so orders
        // and files can be read back.
        server = TestBackend.start();
        user = Shop.signIn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the screen for an order without a price (it uploads at once), plays the capture page (page loaded,
     * then nt_captureReady for each preview the screen asks for), waits for the order list and returns the page
     * sizes of the uploaded PDFs, sorted.
     */
    List<String> upload(Class<? extends Activity> screen, Intent order, int webViewId) throws Exception {
        order.removeExtra("orderPrice");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, order).setup();
        final Activity a = controller.get();
        // An id of 0 means the screen is not driven through a WebView here: web stays null and the
        // poll only looks for a started activity.
        final BridgeWebView web = webViewId == 0 ? null : (BridgeWebView) a.findViewById(webViewId);
        Shop.waitLong(new Callable<Boolean>() {
            // The last URL acted on, kept across polls so each page load or bridge call is
            // answered once.
            String lastCall = "";

            public Boolean call() {
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                // A newly loaded http URL is a capture page; onPageFinished is played on the
                // screen's own WebViewClient.
                if (url != null && url.startsWith("http") && !url.equals(lastCall)) {
                    lastCall = url;
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                } else if (url != null && url.contains("\"handlerName\":\"js_") && !url.equals(lastCall) && workerWaiting()) {
                    lastCall = url;
                    web.handleMessage("nt_captureReady", "", "");
                }
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity also takes the intent off the queue; that activity must be
        // BridgeWebViewActivity.
        assertEquals(BridgeWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        JSONObject sent = server.order(order.getLongExtra("orderId", 0));
        // pdfDone is set only by orderPdfSuccess.do, which the backend refuses while the order has
        // no files, so at least one file was uploaded.
        assertTrue(sent.getBooleanValue("pdfDone"));
        JSONArray files = sent.getJSONArray("files");
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Each file record's path is read from the backend's store and opened with iText,
            // whose page numbers start at 1 and whose sizes are in points.
            PdfReader pdf = new PdfReader(server.file(files.getJSONObject(i).getString("path")));
            for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
                pages.add(size(pdf.getPageSize(p).getWidth(), pdf.getPageSize(p).getHeight()));
            }
        }
        // Sorted as text, not by number, so file and page order does not matter: "413.85×629.28"
        // sorts before "941.09×697.31", while a width of 941 would sort after one of 1150.
        Collections.sort(pages);
        return pages;
    }

    /** The screens' worker threads wait for nt_captureReady between pages. */
    static boolean workerWaiting() {
        // Only threads of a class from the test's class loader whose name starts with com.dg11185
        // count, that is Thread subclasses from the app's packages. Any of them in a state other
        // than WAITING, TIMED_WAITING included, gives false, and with none at all the answer is
        // true.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getClassLoader() == UploadScreensTest.class.getClassLoader()
                    && t.getClass().getName().startsWith("com.dg11185") && t.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    static String size(float width, float height) {
        // Two decimals in Locale.US so the separator is a dot: 331.6482 and 439.363 give
        // "331.65×439.36".
        return String.format(Locale.US, "%.2f×%.2f", width, height);
    }

    static List<String> pages(int count, float width, float height) {
        return Collections.nCopies(count, size(width, height));
    }

    static final String P1 = "imgs/works/9001-1.jpg", P2 = "imgs/works/9001-2.jpg", P3 = "imgs/works/9002-1.jpg";

    @Test
    public void printPhotosOnePagePerPhoto() throws Exception {
        long works = Shop.works(user, 6, 6, Shop.page(1, P1, P2, P3));
        AppState2.worksDetail = Shop.detail(works);
        // One works page holding three pictures must come back as three PDF pages of one size.
        assertEquals(pages(3, 331.6482f, 439.363f), upload(UploadPrintActivity.class, Shop.order(user, works, 601), R.id.webView));
    }

    @Test
    public void calendarPagesInOneFile() throws Exception {
        long works = Shop.works(user, 4, 4, Shop.page(1, P1), Shop.page(3, P2), Shop.page(3, P3));
        AppData.worksDetail = Shop.detail(works);
        assertEquals(pages(3, 422.3554f, 629.2812f), upload(UploadCalendarActivity.class, Shop.order(user, works, 401), R.id.capture_web_view));
    }

    @Test
    public void decorationOnSquareOrWidePaper() throws Exception {
        long square = Shop.works(user, 7, 702, Shop.page(1, P1));
        AppState2.worksDetail = Shop.detail(square);
        // The view id 0 skips WebView driving; works made with 702 and 701 give different page
        // sizes under the same order argument 701.
        assertEquals(pages(1, 555.5816f, 572.5892f), upload(UploadDecorationActivity.class, Shop.order(user, square, 701), 0));
        long wide = Shop.works(user, 7, 701, Shop.page(1, P1));
        AppState2.worksDetail = Shop.detail(wide);
        assertEquals(pages(1, 668.9656f, 402.5132f), upload(UploadDecorationActivity.class, Shop.order(user, wide, 701), 0));
    }

    @Test
    public void postcardsOneFileEachWithBackAndFront() throws Exception {
        long works = Shop.works(user, 1, 1, Shop.page(1, P1), Shop.page(1, P2));
        AppState.worksDetail = Shop.detail(works);
        Intent order = Shop.order(user, works, 102);
        assertEquals(pages(4, 430.8592f, 294.7984f), upload(UploadPostCardActivity.class, order, R.id.web_editor));
        JSONArray files = server.order(order.getLongExtra("orderId", 0)).getJSONArray("files");
        // The backend writes type 1 for files sent to uploadPrintRes.do and 2 for
        // uploadHucaiPdf.do, so the first file came through the former.
        assertEquals(1, files.getJSONObject(0).getIntValue("type"));
        // letterCode is copied from the upload request, and the backend's getLetterCode.do hands
        // out codes of YZ and eight digits.
        assertTrue(files.getJSONObject(0).getString("letterCode").startsWith("YZ"));
    }

    /** Photo book and class book: a cover spread with the back cover, and the inner pages. The order is one of a full-size book. */
    @Test
    public void booksCoverSpreadAndInnerPages() throws Exception {
        JSONObject[] full = new JSONObject[24];
        for (int i = 0; i < full.length; i++) {
            full[i] = Shop.page(3, P1);
        }
        // The order is placed on a 24-page works, while the screen renders the separate 4-page
        // works put in DataCache.worksDetail.
        Intent photoBookOrder = Shop.order(user, Shop.works(user, 3, 3, full), 301);
        DataCache.worksDetail = Shop.detail(Shop.works(user, 3, 3, Shop.page(1, P1), Shop.page(3, P2), Shop.page(3, P3), Shop.page(4, P1)));
        // 封面（含封底）332×246 mm，内页 146×222 mm
        assertEquals(Arrays.asList(size(413.8516f, 629.2812f), size(413.8516f, 629.2812f), size(941.0872f, 697.3116f)),
                upload(UploadPhotoBookActivity.class, photoBookOrder, R.id.webView_base));

        Intent classmateOrder = Shop.order(user, Shop.works(user, 2, 2, Arrays.copyOf(full, 16)), 201);
        ClassmateCache.worksDetail = Shop.detail(Shop.works(user, 2, 2, Shop.page(1, P1), Shop.page(2, P2), Shop.page(3, P3), Shop.page(4, P1)));
        // 封面跨页，内页两页一张
        assertEquals(Arrays.asList(size(1150.8477f, 600.9352f), size(1264.2316f, 668.9656f)),
                upload(UploadClassmateActivity.class, classmateOrder, R.id.wv_page_preview));
        // a class book that starts with its inner pages (no cover spread): each page on its own spread
        classmateOrder = Shop.order(user, Shop.works(user, 2, 2, Arrays.copyOf(full, 16)), 201);
        ClassmateCache.worksDetail = Shop.detail(Shop.works(user, 2, 2, Shop.page(2, P2), Shop.page(3, P3)));
        // Two PDF pages, both at 1150.85×600.94, the smaller of the two class book sizes above.
        assertEquals(pages(2, 1150.8477f, 600.9352f), upload(UploadClassmateActivity.class, classmateOrder, R.id.wv_page_preview));
    }

    /** The stand-in refusing an upload (an ERROR status) makes the screen offer to upload again instead of waiting. */
    @Test
    public void refusedUploadOffersToUploadAgain() throws Exception {
        long works = Shop.works(user, 7, 702, Shop.page(1, P1));
        AppState2.worksDetail = Shop.detail(works);
        Intent order = Shop.order(user, works, 701);
        order.removeExtra("orderPrice");
        ActivityController<UploadDecorationActivity> controller = Robolectric.buildActivity(UploadDecorationActivity.class, order).setup();
        final UploadDecorationActivity a = controller.get();
        // Reads the private projectName field until the screen has filled it, so the requests
        // behind it are answered by the normal backend before the proxy port is switched.
        TestBackend.waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "projectName")));
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", ex -> {
            // Every request gets 200 with an ERROR status body, the same shape as the backend's
            // own error answers.
            byte[] body = "{\"status\":\"ERROR\",\"message\":\"订单不存在\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            // The wait ends once a dialog is showing; the finally block restarts the normal
            // backend and stops this server either way.
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
            refusing.stop(0);
        }
        assertEquals(a.getString(R.string.pay_upload_cancle_sure),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_message)).getText().toString());
        controller.destroy();
    }
}
