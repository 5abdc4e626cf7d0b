package com.dg11185.mypost.diy.photobook;

import android.view.View;

class UploadPhotoBookActivity$3 implements View.OnClickListener {
    final UploadPhotoBookActivity activity;

    UploadPhotoBookActivity$3(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkStoragePermission();
        activity.dialog.dismiss();
    }
}
