/*
 * Decides where links tapped in the shared-work page open. Links on the same host as the current
 * page stay in the web view. Any other link goes to the system as a view intent, and a missing
 * handler is only logged.
 */
package com.dg11185.mypost.diy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dg11185.mypost.util.AppUtils;

class SharedWebViewClient extends WebViewClient {
    final SharedActivity activity;

    SharedWebViewClient(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isSameHost(view.getUrl(), url)) {
            view.loadUrl(url);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                AppUtils.logDebug("" + e.getMessage());
            }
        }
        // Returns true on every path, so the WebView never loads the URL by itself; this method
        // always chooses where it goes.
        return true;
    }

    /**
     * Either URL being null, or the current URL having no host, counts as a different host. Hosts
     * are compared without regard to case, so "Example.com" matches "example.com".
     */
    private static boolean isSameHost(String currentUrl, String targetUrl) {
        if (currentUrl == null || targetUrl == null) {
            return false;
        }
        String currentHost = Uri.parse(currentUrl).getHost();
        String targetHost = Uri.parse(targetUrl).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(targetHost);
    }
}
