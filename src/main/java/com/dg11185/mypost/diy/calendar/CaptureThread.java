/*
 * Background worker that first clears the activity's cache directory, then waits on
 * UploadCalendarActivity.lock and calls captureToPdf each time it is notified, while the static
 * running flag stays true.
 */
package com.dg11185.mypost.diy.calendar;

import java.lang.ref.WeakReference;

class CaptureThread extends Thread {

    WeakReference<UploadCalendarActivity> activityRef;

    public CaptureThread(UploadCalendarActivity activity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        // Only a weak reference is held, so the thread does not keep a finished activity alive;
        // each use checks for null.
        activityRef = new WeakReference<UploadCalendarActivity>(activity);
    }

    @Override
    public void run() {
        if(activityRef.get() != null) {
            activityRef.get().clearCacheDir();
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        while (UploadCalendarActivity.running) {
            synchronized (UploadCalendarActivity.lock) {
                try {
                    // An interrupt is only printed, and the loop goes on.
                    UploadCalendarActivity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after waking, so a notify sent while stopping ends the loop without
            // one more capture.
            if (!UploadCalendarActivity.running)
                break;
            if(activityRef.get() != null) {
                activityRef.get().captureToPdf();
            }
        }
    }

}
