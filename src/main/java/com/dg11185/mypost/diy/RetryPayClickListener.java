/*
 * Retry button of the order-error dialog. It resends the order-PDF request through the progress
 * listener and then dismisses the dialog held on the pay activity.
 */
package com.dg11185.mypost.diy;

import android.view.View;

class RetryPayClickListener implements View.OnClickListener {
    final PayResultListener resultListener;

    RetryPayClickListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(View v) {
        // A new request gets a new PayResultListener, so a repeated error builds a new dialog and
        // replaces the stored one.
        resultListener.progressListener.requestPayOrder();
        resultListener.progressListener.activity.dialog.dismiss();
    }
}
