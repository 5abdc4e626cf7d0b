/*
 * Runs UploadDecorationActivity's page generation on a background thread: it clears the activity's
 * cache directory once, then loops calling generatePages and waiting on the static sLock for a
 * notify. The loop stops once the static running flag reads false, and a collected activity is
 * simply skipped.
 */
package com.dg11185.mypost.diy.poster;

import java.lang.ref.WeakReference;

class DecorationRenderThread extends Thread {

    WeakReference<UploadDecorationActivity> activityRef;

    public DecorationRenderThread(UploadDecorationActivity context) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void run() {
        if (activityRef.get() != null) {
            activityRef.get().clearCacheDir();
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        while (UploadDecorationActivity.running) {
            if (UploadDecorationActivity.running) {
                if (activityRef.get() != null) {
                    activityRef.get().generatePages();
                }
                synchronized (UploadDecorationActivity.sLock) {
                    try {
                        // Blocks until another thread notifies sLock or interrupts this one;
                        // either way the loop then re-checks running.
                        UploadDecorationActivity.sLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
