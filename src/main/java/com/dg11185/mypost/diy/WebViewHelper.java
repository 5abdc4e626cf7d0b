/*
 * Wraps a WebView and runs JavaScript by loading "javascript:" URLs. On the first onPageFinished
 * only, its client runs each script held in pendingScripts and then sets pageLoaded, so later page
 * loads skip the queue.
 */
package com.dg11185.mypost.diy;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * Helper class for webview
 */
public class WebViewHelper {

    private Context context;
    private WebView webView;
    private Handler handler;
    boolean pageLoaded = false;
    ArrayList<String> pendingScripts = new ArrayList<String>();

    public WebViewHelper(Context context, WebView webView, Handler handler) {
        this.context = context;
        this.webView = webView;
        this.handler = handler;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!pageLoaded) {
                    for (String s : pendingScripts) {
                        runScript(s);
                    }
                    pageLoaded = true;
                }
            }
        });
    }

    /**
     * Runs the script in whatever page is currently loaded.
     */
    public void runScript(String script) {
        webView.loadUrl("javascript:" + script);
    }
}
