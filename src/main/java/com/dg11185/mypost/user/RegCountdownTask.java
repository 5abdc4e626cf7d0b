package com.dg11185.mypost.user;

import android.os.Message;

/**
 * Description:注册接收验证玛倒计时线程类
 */
class RegCountdownTask implements Runnable {

    final RegActivity activity;

    RegCountdownTask(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Never ends by itself; one message with what 1 is posted about each second until the
        // thread is interrupted.
        while (true) {
            try {
                Message message = new Message();
                message.what = 1;
                // Sleeping before sending means the first tick comes one second after start.
                Thread.sleep(1000);
                activity.handler.sendMessage(message);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
