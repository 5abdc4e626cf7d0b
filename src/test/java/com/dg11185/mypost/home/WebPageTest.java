/*
 * Drives the web-page activities in Robolectric. BridgeWebViewActivity and its category-screen
 * subclass are opened with a URL and a title, and the page load is simulated by calling the
 * WebView client's start and finish callbacks. JavaScript bridge calls are injected with
 * webView.handleMessage, and the answers to the page are read from the WebView's last loaded URL,
 * so the assertions look for a responseId and its JSON. HookedPage overrides beforeShare to record
 * the share fields. The last two tests cover the works-order and payment handlers and three
 * activities nothing else starts.
 */
package com.dg11185.mypost.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.postcard.UploadPostCardActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.user.UserInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web pages: a merchant's page and its JS bridge, the share popup, and the pages nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Merchant 11's page; the share URL is expected to be this URL with "#share" appended.
     */
    private static final String URL = "http://api.example/html5/post-index.html?id=11";

    /** A merchant page from the category screen whose share hook notes what it is given. */
    public static class HookedPage extends BridgeWebViewFromCategoryActivity {
        /**
         * Null until a share option calls beforeShare; then it holds the title, text, image URL
         * and share URL, in that order.
         */
        String[] hooked;

        @Override
        protected void beforeShare() {
            hooked = new String[]{title, shareText, shareImageUrl, shareUrl};
        }
    }

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.logIn(null);
    }

    /**
     * Builds the activity with the extras the pages read, then calls onPageStarted and
     * onPageFinished by hand, because the shadow WebView only records URLs and loads nothing.
     */
    private static <T extends BridgeWebViewActivity> T open(Class<T> type) {
        T page = Robolectric.buildActivity(type, new Intent().putExtra("action_url", URL).putExtra("title", "街角邮局"))
                .setup().get();
        // the page loads: what the WebView tells its client
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, URL, null);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, URL);
        return page;
    }

    /**
     * The bridge's answers to the page show up as the last URL loaded into the WebView, so this
     * returns the latest answer.
     */
    private static String toPage(BridgeWebViewActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void merchantPageAnswersLoginStateAndServerDataAndReloadsAfterTheLoginPage() throws Exception {
        final BridgeWebViewActivity page = open(BridgeWebViewActivity.class);
        assertEquals("街角邮局", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(URL + "#share", page.shareUrl);
        assertEquals(View.GONE, page.homeButton.getVisibility());

        // While logged out, the login-state answer to request p1 is id -1, escaped twice because
        // the data is a JSON string inside the JSON message.
        page.webView.handleMessage("nt_checkLoginState", null, "p1");
        assertTrue(toPage(page).contains("\"responseId\":\"p1\",\"responseData\":\"{\\\"id\\\":-1}\""));

        page.webView.handleMessage("nt_callLoginPage", null, "");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(StartLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        final String user = HomeTest.signIn(31);
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        // Returning RESULT_OK from the login page reloads the WebView exactly once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        page.webView.handleMessage("nt_checkLoginState", null, "p2");
        // After login, the id is the new user's id, sent as a quoted string.
        assertTrue(toPage(page).contains("{\\\"id\\\":\\\"" + user + "\\\"}"));

        // the server data proxy adds the user id and hands the raw answer to the page
        page.webView.handleMessage("nt_getServerData",
                "{\"methodName\":\"merchant/getUserMerchantList.do\",\"needUserId\":true,\"needTimeStamp\":true}", "p3");
        TestBackend.waitFor(() -> toPage(page).contains("\"responseId\":\"p3\""));
        assertTrue(toPage(page).contains("山海旅行社"));

        // nowhere to go back to: back and home open the main screen
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonOfTheCategoryPageOpensThePopupAndTheHookGetsThePageData() {
        HookedPage page = open(HookedPage.class);
        // The share button stays hidden until the page calls nt_showShareButton with title,
        // content and image.
        assertEquals(View.GONE, page.shareButton.getVisibility());
        String img = "http://img.cdn.example/imgs/merchant/11-logo.png";
        page.webView.handleMessage("nt_showShareButton", "{\"title\":\"街角邮局\",\"content\":\"寄一张明信片给未来\",\"imgUrl\":\"" + img + "\"}", "");
        assertEquals(View.VISIBLE, page.shareButton.getVisibility());

        page.shareButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // beforeShare has already run when share4 fails: the popup closes and the toast reads
        // "分享失败".
        popup.getContentView().findViewById(R.id.share4).performClick(); // QQ zone: no QQ app
        assertArrayEquals(new String[]{"街角邮局", "寄一张明信片给未来", img, URL + "#share"}, page.hooked);
        assertFalse(popup.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        page.shareButton.performClick();
        // The share1 toast arrives asynchronously, hence waitFor.
        popup.getContentView().findViewById(R.id.share1).performClick(); // WeChat friends: no WeChat app
        TestBackend.waitFor(() -> "当前系统没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // back from a page opened by the category screen returns there
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void worksOrderFromThePageStartsTheUploadScreenAndAnUnpaidOrderTellsThePage() throws Exception {
        String user = HomeTest.signIn();
        // A one-page works record is saved straight to the backend and owned by the new user, then
        // an order is placed for it with printWayId 101.
        JSONObject info = JSONObject.parseObject("{\"name\":\"明信片\",\"categoryId\":1,\"sizeId\":1,\"pages\":[{\"formatId\":1001,"
                + "\"formatType\":1,\"orderNum\":0,\"pics\":[\"imgs/format/1001-1.jpg\"],\"texts\":[\"湖光\"],\"style\":\"{}\"}]}");
        info.put("userId", Long.parseLong(user));
        String works = "" + TestBackend.saveWorks(info);
        JSONObject order = TestBackend.post("order/addOrderByWorks.do", "userId", user, "worksId", works, "printWayId", "101")
                .getJSONObject("data").getJSONObject("order");

        final BridgeWebViewActivity page = open(BridgeWebViewActivity.class);
        // Cleared so that the wait below sees the detail stored by the confirm handler.
        AppState.worksDetail = null;
        // PayTask is told to answer unpaid, so nt_payOrder ends in the cancel branch.
        PayTask.answerPaidForTest(false);
        // The confirm handler loads the works detail into AppState, then starts the upload screen
        // with the order number and a price of 5.0.
        page.webView.handleMessage("nt_workOrderConfirm", "{\"worksId\":" + works + ",\"orderId\":" + order.getString("id")
                + ",\"orderNum\":\"" + order.getString("orderNo") + "\",\"printWayId\":101,\"orderPrice\":5.0}", "");
        TestBackend.waitFor(() -> AppState.worksDetail != null);
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadPostCardActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(order.getString("orderNo"), upload.getStringExtra("orderNum"));
        assertEquals(5.0, upload.getDoubleExtra("orderPrice", 0), 0);

        page.webView.handleMessage("nt_payOrder", "{\"payWay\":1,\"orderId\":\"" + order.getString("id")
                + "\",\"orderNum\":\"" + order.getString("orderNo") + "\"}", "");
        // The "取消支付" toast comes first; running the main looper then lets the js_PayCancel
        // callback reach the page.
        TestBackend.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toPage(page).contains("js_PayCancel"));
    }

    @Test
    public void pagesNothingStartsWorkWhenStarted() {
        // The session is set directly, without the backend, so the page injects exactly this user
        // id and head image.
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setHeadImgUrl("http://img.app.example/head.png");
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        WebViewActivity plain = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("action_name", "我的订单")
                .putExtra("action_url", "http://api.example/html5/order-list.html").putExtra("webViewMode", "WEBVIEW_USER_ORDER"))
                .setup().get();
        assertEquals("我的订单", ((TextView) plain.findViewById(R.id.toolbar_common_title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) plain.findViewById(R.id.web_view));
        // onPageStarted is what makes the page inject the script that sets window.USERID and
        // window.USERHEAD.
        web.getWebViewClient().onPageStarted((android.webkit.WebView) plain.findViewById(R.id.web_view), web.getLastLoadedUrl(), null);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.USERID=7;window.USERHEAD='http://img.app.example/head.png';"));
        TextView edit = (TextView) plain.findViewById(R.id.toolbar_common_right_text1);
        // The right-hand text toggles to "完成" and reloads the page URL with "#edit".
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals("http://api.example/html5/order-list.html#edit", web.getLastLoadedUrl());
        plain.findViewById(R.id.toolbar_common_back).performClick();
        assertTrue(plain.isFinishing());

        // The goods page loads item.html for id 9; the third tab switches to the comment page and
        // colours itself with index_text.
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "9")).setup().get();
        ShadowWebView goodsWeb = shadowOf((android.webkit.WebView) goods.findViewById(R.id.web_view));
        assertEquals("http://shop.example/html5/item.html?id=9", goodsWeb.getLastLoadedUrl());
        goods.findViewById(R.id.tv_tab3).performClick();
        assertEquals("http://shop.example/html5/item-comment.html?id=9", goodsWeb.getLastLoadedUrl());
        assertEquals(goods.getResources().getColor(R.color.index_text), ((TextView) goods.findViewById(R.id.tv_tab3)).getCurrentTextColor());

        // DemoActivity uses the found string as its title and finishes on back.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals(demo.getString(R.string.found), ((TextView) demo.findViewById(R.id.tv_title)).getText().toString());
        demo.findViewById(R.id.btn_back).performClick();
        assertTrue(demo.isFinishing());
    }
}
