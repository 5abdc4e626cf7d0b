/*
 * Click listener that runs the storage permission check again, then dismisses the activity's
 * dialog, in that order.
 */
package com.dg11185.mypost.diy.photobook;

import android.view.View;

class PermissionSettingsListener implements View.OnClickListener {
    final UploadPhotoBookActivity activity;

    PermissionSettingsListener(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkStoragePermission();
        activity.dialog.dismiss();
    }
}
