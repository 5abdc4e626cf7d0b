/*
 * Receives the save-works reply for SharedActivity. On success it records the server's work id
 * globally and closes the editor with RESULT_OK. On failure it only shows a toast.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;

import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.util.AppUtils;

class SaveWorksListener implements ResponseListener<SaveWorksResponse> {

    final SharedActivity activity;

    SaveWorksListener(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SaveWorksResponse response) {
        // The id is stored in AppState, where SharedActivity.loadWebView reads it when no worksId
        // extra is given.
        AppState.worksId = response.worksId;
        AppUtils.logDebug("保存作品成功");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(String e) {
        AppUtils.showToast("上传错误");
    }
}
