package com.dg11185.mypost.diy.photobook;

import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.request.api.diy.OrderInfoResponse;
import com.dg11185.mypost.util.AppUtils;

class UploadPhotoBookActivity$5 implements ResponseListener<OrderInfoResponse> {
    final UploadPhotoBookActivity activity;

    UploadPhotoBookActivity$5(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OrderInfoResponse response) {
        if (response.status.equals("SUCCESS")) {
            activity.orderNumber = response.orderSn;
            activity.productName = response.productName;
            activity.setupRecyclerView();
            activity.renderPage(activity.pageIndex);
        }
    }

    @Override
    public void onError(String error) {
        AppUtils.showToast(error);
    }
}
