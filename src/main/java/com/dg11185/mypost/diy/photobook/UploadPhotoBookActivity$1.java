package com.dg11185.mypost.diy.photobook;

import android.view.View;

class UploadPhotoBookActivity$1 implements View.OnClickListener {
    final UploadPhotoBookActivity activity;

    UploadPhotoBookActivity$1(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
