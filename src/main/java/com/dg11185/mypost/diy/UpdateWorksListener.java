/*
 * Receives the server's reply to a work-settings update from WorksSettingActivity. Only when the
 * status is "SUCCESS" are the values chosen on screen copied into the cached work and the screen
 * closed. Any other status shows the server's result text.
 */
package com.dg11185.mypost.diy;

import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.util.AppUtils;

class UpdateWorksListener implements ResponseListener<UpdateWorksInfoResponse> {
    final WorksSettingActivity activity;

    UpdateWorksListener(WorksSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UpdateWorksInfoResponse response) {
        if (response.status.equals("SUCCESS")) {
            // The pending values are written only now, so the cached work keeps its old settings
            // if the server rejects the change.
            activity.works.hotState = activity.hotState;
            activity.works.publicState = activity.publicState;

            activity.works.maxPage = activity.maxPage;

            activity.finish();
        } else {
            AppUtils.showToast("" + response.result);
        }

    }

    @Override
    public void onError(String e) {
        AppUtils.showToast("修改错误");
    }
}
