/*
 * Caching web view client that, each time a page finishes loading, asks the activity to render its
 * current page index, so rendering waits for the loaded page.
 */
package com.dg11185.mypost.diy.photobook;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CacheWebViewClient;

class PageLoadedClient extends CacheWebViewClient {
    final UploadPhotoBookActivity activity;

    PageLoadedClient(UploadPhotoBookActivity activity, BridgeWebView webView, String cacheDir, String urlPrefixes[], String suffixes[]) {
        super(webView, cacheDir, urlPrefixes, suffixes);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base client's finish handling runs first, before the activity renders.
        super.onPageFinished(view, url);
        activity.renderPage(activity.pageIndex);
    }
}
