package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the JsBridge library (not served by any registry): the WebViewClient of a
 * BridgeWebView. It intercepts the page's jsbridge:// URLs and hands them to the view (see
 * BridgeWebView), and tells the view when a page starts and finishes loading (not for the
 * javascript: URLs the view loads itself).
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            Uri uri = Uri.parse(url);
            if ("send".equals(uri.getHost())) {
                webView.handleMessage(uri.getQueryParameter("handler"), uri.getQueryParameter("data"),
                        uri.getQueryParameter("callbackId"));
            } else if ("answer".equals(uri.getHost())) {
                webView.handleResponse(uri.getQueryParameter("callbackId"), uri.getQueryParameter("data"));
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!isScript(url)) {
            webView.pageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Unlike JsBridge, which loads its bridge script into the page here, this stub only
        // notifies the view.
        super.onPageFinished(view, url);
        if (!isScript(url)) {
            webView.pageFinished();
        }
    }

    private static boolean isScript(String url) {
        return url != null && url.startsWith("javascript:");
    }
}
