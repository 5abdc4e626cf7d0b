/*
 * Runs UploadPosterActivity's rendering on a background thread: it empties the temp directory,
 * then loops calling renderPage and waiting on the static renderLock until resumeRender notifies
 * it. The activity is held only weakly, so a collected activity is skipped rather than kept alive.
 */
package com.dg11185.mypost.diy.poster;

import java.lang.ref.WeakReference;

class PosterRenderThread extends Thread {

    WeakReference<UploadPosterActivity> activityRef;

    public PosterRenderThread(UploadPosterActivity context) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void run() {
        if (activityRef.get() != null) {
            activityRef.get().clearStorageDir();
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        while (UploadPosterActivity.running) {
            if (UploadPosterActivity.running) {
                if (activityRef.get() != null) {
                    activityRef.get().renderPage();
                }
                synchronized (UploadPosterActivity.renderLock) {
                    try {
                        // onDestroy clears running and interrupts this thread, so this wait throws
                        // and the loop exits.
                        UploadPosterActivity.renderLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
