/*
 * Clears the activity's cache directory once, then loops: it waits on a shared static lock and
 * calls captureWebPage on the activity after each wakeup. The loop ends when the static running
 * flag is false. The activity is held weakly, so a collected activity skips the work instead of
 * being kept alive.
 */
package com.dg11185.mypost.diy.classmate;

import android.os.Process;

import java.lang.ref.WeakReference;

class UploadWorkerThread extends Thread {

    WeakReference<UploadClassmateActivity> activityRef;

    public UploadWorkerThread(UploadClassmateActivity activity) {
        if(activityRef != null){
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        if(activityRef.get() != null){
            activityRef.get().clearCacheDir();
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        // each notify on the lock triggers one capture until running is cleared
        while (UploadClassmateActivity.running) {
            synchronized (UploadClassmateActivity.lock) {
                try {
                    UploadClassmateActivity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // running is checked again after waking, so a notify sent only to stop the thread does
            // not cause one more capture.
            if (!UploadClassmateActivity.running) break;

            if(activityRef.get() != null){
                activityRef.get().captureWebPage();
            }
        }
    }


}
