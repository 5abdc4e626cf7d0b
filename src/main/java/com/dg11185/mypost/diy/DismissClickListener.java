/*
 * Closes the error dialog for a failed order call, reaching it through the result listener, then
 * the progress listener, then the pay activity.
 */
package com.dg11185.mypost.diy;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PayResultListener resultListener;

    DismissClickListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(View v) {
        // This dialog is the one PayResultListener.onError stores on the activity.
        resultListener.progressListener.activity.dialog.dismiss();
    }
}
