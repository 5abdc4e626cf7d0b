/*
 * Runs a background loop that clears the activity's cache directory once, then waits on the shared
 * captureLock and, after each wake-up, captures the preview and writes image and PDF output until
 * UploadPrintActivity.running turns false. The activity is held weakly so this thread does not
 * keep it alive.
 */
package com.dg11185.mypost.diy.print;

import java.lang.ref.WeakReference;

class CaptureThread extends Thread {
    WeakReference<UploadPrintActivity> activityRef;

    public CaptureThread(UploadPrintActivity activity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        if (activityRef.get() != null) {
            activityRef.get().clearCacheDir();
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        while (UploadPrintActivity.running) {
            // 不断的循环执行后台任务，直到外部条件终止循环
            synchronized (UploadPrintActivity.captureLock) {
                try {
                    // Blocks until another thread calls notify on captureLock; an interrupt is
                    // only logged and the loop continues.
                    UploadPrintActivity.captureLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Checking running again after waking lets a wake-up that follows shutdown end the
            // thread without capturing.
            if (UploadPrintActivity.running) {
                // 捕获预览界面并写入图片和PDF
                if (activityRef.get() != null) {
                    activityRef.get().captureAndWrite();
                }
            } else {
                break;
            }
        }
    }
}
