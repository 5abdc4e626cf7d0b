/*
 * Bridge callback that only writes the string returned by the page to the debug log, changing no
 * activity state.
 */
package com.dg11185.mypost.diy.photobook;

import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class PersonalPreviewCallback implements CallBackFunction {
    final UploadPhotoBookActivity activity;

    PersonalPreviewCallback(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallBack(String data) {
        AppUtils.logDebug(data);
    }
}
