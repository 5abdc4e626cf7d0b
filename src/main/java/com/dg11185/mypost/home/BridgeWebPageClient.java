/*
 * Keeps the bridge web activity's toolbar in step with each page its BridgeWebView loads, and
 * passes URL handling, page start and errors on to the bridge library's client. When a page
 * finishes, it hides the share button if it was shown, shows the home button only when there is
 * history to go back to, and builds the share address from the current URL. In the user-order mode
 * it also shows the edit button only on the order list page. It writes straight into the
 * activity's fields.
 */
package com.dg11185.mypost.home;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.dg11185.mypost.AppSession;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

class BridgeWebPageClient extends BridgeWebViewClient {

    final BridgeWebViewActivity activity;

    public BridgeWebPageClient(BridgeWebViewActivity activity, BridgeWebView webView) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);

        if (AppSession.getInstance().isLoggedIn()) {
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        // 处理分享按钮的显示/隐藏
        if (activity.shareEnabled) {
            activity.shareButton.setVisibility(View.GONE);
            activity.shareEnabled = false;
        }

        // 处理首页按钮的显示/隐藏
        if (webView.canGoBack()) {
            activity.homeButton.setVisibility(View.VISIBLE);
        } else {
            activity.homeButton.setVisibility(View.GONE);
        }

        // 初始化分享地址
        String pageUrl = webView.getUrl();
        // Any fragment is cut off before the share marker is added. For example,
        // 'a/b.html?id=5#top' becomes 'a/b.html?id=5#share'. A URL without '#' keeps its full
        // text.
        int index = pageUrl.indexOf("#");
        pageUrl = index != -1 ? pageUrl.substring(0, index) : pageUrl;
        activity.shareUrl = pageUrl + "#share";

        // 处理编辑按钮的显示/隐藏
        if (activity.mode.equals("WEBVIEW_USER_ORDER")) {
            if (activity.webView.getUrl().contains("html5/order-list.html")) {
                activity.editButton.setVisibility(View.VISIBLE);
            } else {
                activity.editButton.setVisibility(View.GONE);
            }
        }

        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
