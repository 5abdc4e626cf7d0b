package com.dg11185.mypost.diy.photobook;

import android.support.v7.widget.GridLayoutManager;

class UploadPhotoBookActivity$4 extends GridLayoutManager.SpanSizeLookup {
    final UploadPhotoBookActivity activity;

    UploadPhotoBookActivity$4(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.paths.get(position).equals("header") ? 2 : 1;
    }
}
