/*
 * Handles the server's reply to the order-PDF call. On success it opens the order list in a bridge
 * web view. On error it builds a cancel/retry dialog, stores it on the pay activity and shows it.
 * Both dialog buttons get this listener, so they can reach the progress listener and the activity.
 */
package com.dg11185.mypost.diy;

import android.content.Intent;

import com.dg11185.mypost.R;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.OrderPdfSuccessResponse;
import com.dg11185.ui.DialogBuilder;

class PayResultListener implements ResponseListener<OrderPdfSuccessResponse> {
    final PayProgressListener progressListener;

    PayResultListener(PayProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onSuccess(OrderPdfSuccessResponse response) {
        Intent intent = new Intent(progressListener.activity, BridgeWebViewActivity.class);
        // These two extras select the web view's user-order mode and the order-list page to load.
        intent.putExtra("webViewMode", "WEBVIEW_USER_ORDER");
        intent.putExtra("action_url", "http://api.postcard.example/html5/order-list.html");
        progressListener.activity.startActivity(intent);
    }

    @Override
    public void onError(String e) {
        // The server's error text becomes the dialog message. Cancel only dismisses the dialog,
        // while retry resends the order call.
        DialogBuilder builder = new DialogBuilder(progressListener.activity.context)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(e)
                .setNegativeButton(R.string.dialog_cancel, new DismissClickListener(this))
                .setPositiveButton(R.string.dialog_retry, new RetryPayClickListener(this));
        // The dialog is kept on the activity so that the dismiss and retry listeners, and
        // PayProgressListener.onError, can reach it later.
        progressListener.activity.dialog = builder.create();
        progressListener.activity.dialog.show();
    }
}
