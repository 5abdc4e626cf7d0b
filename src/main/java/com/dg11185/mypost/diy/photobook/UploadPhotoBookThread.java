package com.dg11185.mypost.diy.photobook;

import android.os.Process;

import java.lang.ref.WeakReference;

class UploadPhotoBookThread extends Thread {
    WeakReference<UploadPhotoBookActivity> activityRef;

    public UploadPhotoBookThread(UploadPhotoBookActivity activity) {
        // activityRef is always null in a fresh instance, so this block never runs.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<UploadPhotoBookActivity>(activity);
    }

    @Override
    public void run() {
        if (activityRef.get() != null)
            activityRef.get().clearTempDir();
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        // Uploads one item for each notify on lock, for as long as the activity's running
        // flag stays true.
        while (UploadPhotoBookActivity.running) {
            //线程等待...
            synchronized (UploadPhotoBookActivity.lock) {
                try {
                    UploadPhotoBookActivity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Checked again after waking, so clearing running and then notifying ends the thread
            // without another upload.
            if (!UploadPhotoBookActivity.running)
                break;

            // The weak reference lets the activity be collected; if it is gone, this wake-up does
            // nothing.
            if (activityRef.get() != null)
                activityRef.get().captureLoop();
        }
    }
}
