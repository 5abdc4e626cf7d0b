/*
 * Bridge handler run when the page reports it is ready for capture; only while the activity's
 * capturing flag is set does it record the web view's size and wake the waiting capture.
 */
package com.dg11185.mypost.diy.photobook;

import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class CaptureReadyHandler implements BridgeHandler {
    final UploadPhotoBookActivity activity;

    CaptureReadyHandler(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        AppUtils.logDebug("Start to capture the web view!");
        if (activity.capturing) {
            activity.webViewWidth = activity.mWebView.getWidth();
            // Content height is in CSS pixels, so it is scaled by the zoom factor to get screen
            // pixels; for example, 1000 at scale 1.5 gives 1500.
            activity.webViewHeight = (int)(activity.mWebView.getContentHeight() * activity.mWebView.getScale());
            activity.notifyCapture();
        }
    }
}
