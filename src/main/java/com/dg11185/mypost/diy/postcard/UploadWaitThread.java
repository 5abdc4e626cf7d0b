/*
 * Runs a background loop that renders upload pages for an UploadPostCardActivity. It first empties
 * the activity's cache directory once. Then, while the static UploadPostCardActivity.running is
 * true, it waits on the shared UploadPostCardActivity.lock and captures and saves one page after
 * each wake-up. The activity is held through a WeakReference, so the thread does not keep it from
 * being collected.
 */
package com.dg11185.mypost.diy.postcard;

import android.os.Process;

import java.lang.ref.WeakReference;

class UploadWaitThread extends Thread {


    WeakReference<UploadPostCardActivity> activityRef;


    public UploadWaitThread(UploadPostCardActivity activity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 等待唤醒后处理一页, 直到停止运行
     */
    @Override
    public void run() {

        if (activityRef.get() != null) {
            activityRef.get().clearCacheDir();
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);


        while (UploadPostCardActivity.running) {

            synchronized (UploadPostCardActivity.lock) {
                {
                    try {
                        // An interrupt only prints the stack trace, so the loop goes on while
                        // running stays true.
                        UploadPostCardActivity.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Checked again after waking, so a notify sent to stop the thread does not capture one
            // more page.
            if (!UploadPostCardActivity.running) {
                break;
            }

            if (activityRef.get() != null) {
                activityRef.get().captureAndSavePage();
            }
        }


    }



}
