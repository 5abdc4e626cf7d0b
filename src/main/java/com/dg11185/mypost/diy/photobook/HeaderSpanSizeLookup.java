/*
 * Grid span lookup giving two spans to any item whose path is exactly "header" and one span to
 * every other item.
 */
package com.dg11185.mypost.diy.photobook;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final UploadPhotoBookActivity activity;

    HeaderSpanSizeLookup(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Position must be within paths, or the lookup throws.
        return activity.paths.get(position).equals("header") ? 2 : 1;
    }
}
