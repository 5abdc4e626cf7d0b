/*
 * Handles the order-info response: on a SUCCESS status it stores the order number and product name
 * in the activity, then sets up the list and renders the current page; errors only show a toast.
 */
package com.dg11185.mypost.diy.photobook;

import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
import com.dg11185.mypost.util.AppUtils;

class OrderInfoListener implements ResponseListener<HucaiOrderResponse> {
    final UploadPhotoBookActivity activity;

    OrderInfoListener(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HucaiOrderResponse response) {
        // Any other status is ignored silently, so neither the list nor the page gets built.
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
