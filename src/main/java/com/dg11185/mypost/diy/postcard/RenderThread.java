/*
 * Runs a loop that waits on the activity's shared lock and, each time it is woken while the static
 * active flag is still set, asks the activity to capture its web page.
 */
package com.dg11185.mypost.diy.postcard;

import android.os.Process;

import java.lang.ref.WeakReference;

class RenderThread extends Thread {
    /**
     * Held weakly so this thread never keeps the activity alive, which means get() may return
     * null.
     */
    WeakReference<MakePostCardActivity> activityRef;

    public RenderThread(MakePostCardActivity activity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        while (MakePostCardActivity.activeFlag) {
            synchronized (MakePostCardActivity.lock) {
                try {
                    MakePostCardActivity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The flag is checked again after waking, so a wake-up that comes after the flag is
            // cleared exits without capturing.
            if (!MakePostCardActivity.activeFlag) {
                break; // 结束就无所谓了
            }
            if (activityRef.get() != null) {
                activityRef.get().captureWebPage();
            }
        }
    }
}
