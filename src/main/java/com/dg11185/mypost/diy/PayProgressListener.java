/*
 * Tracks an upload for a pay activity and drives its progress view. When the upload completes, it
 * asks the server to mark the order's PDF as done. The result of that request goes to
 * PayResultListener, which holds this listener so it can retry through requestPayOrder. Progress
 * and error callbacks read and reset counters on the shared ActivityWithPay instance.
 */
package com.dg11185.mypost.diy;

import android.util.Log;

import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.poster.request.OrderPdfSuccessRequest;
import com.dg11185.mypost.poster.request.UploadListener;

class PayProgressListener implements UploadListener {
    final ActivityWithPay activity;

    PayProgressListener(ActivityWithPay activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        requestPayOrder();
    }

    /**
     * Also called by RetryPayClickListener. Each call builds a fresh request and result listener
     * for the activity's current orderId.
     */
    final void requestPayOrder() {
        OrderPdfSuccessRequest pdfSuccessRequest = new OrderPdfSuccessRequest(activity.orderId);
        pdfSuccessRequest.setListener(new PayResultListener(this));
        RequestSender.send(pdfSuccessRequest);
    }

    @Override
    public void onError() {
        // On failure the progress view becomes clickable again and both counters and the bar go
        // back to zero, so a new attempt starts from an empty count.
        activity.progressView.setOnClickListener(activity.progressClickListener);
        activity.pollCount = 0;
        activity.progressValue = 0;
        activity.progressView.setProgress(0);

        // The dialog only exists after an earlier order-call error has created one, so a first
        // upload error shows no dialog.
        if (activity.dialog != null) {
            activity.dialog.show();
        }
    }

    @Override
    public void onProgress(long totalSize, long written) {
        // When totalSize is not below written, only progressValue is reset and the bar is left
        // unchanged.
        if (totalSize >= written) {
            activity.progressValue = 0;
        } else {
            // pollCount adds the growth in totalSize since the last callback. With progressValue
            // 0, a totalSize of 40 adds 40. A later totalSize of 70 adds 30, giving 70.
            activity.pollCount += (totalSize - activity.progressValue);
            activity.progressValue = totalSize;

            // The share is pollCount over activity.requestId, capped at 100. For example, 70 over
            // 140 gives 50.
            int percentage = (int) (activity.pollCount * 1f / activity.requestId * 100);
            if (percentage >= 100) {
                percentage = 100;
            }
            Log.i("onProgress", "totalSize:" + activity.requestId + ", written:" + activity.pollCount + ", percentage:" + percentage + "%"
                    + ", file total size:" + written);
            activity.progressView.setProgress(percentage);
        }
    }
}
