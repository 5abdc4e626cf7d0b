/*
 * Handles edit-entry messages for the shared-work viewer. On message 9 it chooses the next screen
 * by comparing the logged-in user with the author of the work held in AppState. It then starts
 * that screen from the viewer activity.
 */
package com.dg11185.mypost.diy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.postcard.DiyPostcardActivity;

class EditEntryHandler extends Handler {
    final ShowSharedActivity activity;

    EditEntryHandler(ShowSharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 9 is acted on; every other message is ignored.
        switch (msg.what) {
            // 进入编辑
            case 9:
                Intent editIntent = new Intent();
                // The numeric author id is turned into a string by prefixing "", so it can be
                // compared with the session's string user id.
                if (AppSession.getInstance().getUser().getUserId().equals("" + AppState.worksDetail.authorId)) {
                    editIntent.setClass(activity, PlaceholderActivity.class);
                } else {
                    editIntent.setClass(activity, DiyPostcardActivity.class);
                }
                activity.startActivity(editIntent);
                break;
        }
    }
}
