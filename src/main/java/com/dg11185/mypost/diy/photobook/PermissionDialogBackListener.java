/*
 * Click listener that finishes the whole activity, leaving the screen instead of retrying
 * anything.
 */
package com.dg11185.mypost.diy.photobook;

import android.view.View;

class PermissionDialogBackListener implements View.OnClickListener {
    final UploadPhotoBookActivity activity;

    PermissionDialogBackListener(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
