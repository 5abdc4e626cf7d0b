/*
 * Handles a server login response. On success it stores the response timestamp in the session and
 * then hands the user to QqManager.saveUserInfo. On error it shows the message as a toast.
 */
package com.dg11185.mypost.user;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.net.api.WeChatLoginResponse;
import com.dg11185.mypost.util.AppUtils;

class QqManagerLoginListener implements ResponseListener<WeChatLoginResponse> {

    /**
     * This class never assigns the field, so it must be set before onSuccess runs.
     */
    QqManager manager;

    @Override
    public void onSuccess(WeChatLoginResponse response) {
        AppSession.getInstance().setTimestamp(response.getTimestamp());
        manager.saveUserInfo(response.getUser());
    }

    @Override
    public void onError(String error) {
        AppUtils.showToast(error);
    }
}
