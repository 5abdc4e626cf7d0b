/*
 * Turns each QQ-zone share outcome into a toast; the response and error details are not inspected.
 */
package com.dg11185.mypost.user;

import com.dg11185.mypost.util.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Description:QQ空间分享结果监听
 */
class QzoneShareListener implements IUiListener {

    /**
     * Kept from the constructor; none of the three callbacks use it.
     */
    final QqManager manager;

    QzoneShareListener(QqManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Object response) {
        AppUtils.showToast("分享成功");
    }

    @Override
    public void onError(UiError error) {
        AppUtils.showToast("分享失败");
    }

    @Override
    public void onCancel() {
        AppUtils.showToast("取消分享");
    }
}
