package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (not served by any registry): pays an order. No Alipay app or
 * service is reachable, so every payment answers unpaid, as when the user cancels:
 * resultStatus={6001};result={};memo={用户取消}. Only a test may make it answer paid
 * (resultStatus={9000}) with answerPaidForTest(true); nothing in the app calls that.
 */
public class PayTask {

    private static volatile boolean paid;

    /**
     * Ignores activity; the Alipay SDK launches its payment screens from it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: true makes the following payments answer paid, false unpaid again. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Pays orderInfo; blocks, so it must run off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};result={};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
