/*
 * Stores a fetched template on the activity and in the shared DataCache, so code reading the cache
 * sees the same object; a failure only shows a toast.
 */
package com.dg11185.mypost.diy.photobook;

import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;

class TemplateDetailListener implements ResponseListener<TemplateDetailResponse> {
    final UploadPhotoBookActivity activity;

    TemplateDetailListener(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TemplateDetailResponse response) {
        // The chained assignment sets the cache first, then the activity field, to one reference;
        // a null template is stored as is.
        activity.template = DataCache.template = response.template;
    }

    @Override
    public void onError(String error) {
        AppUtils.showToast(error);
    }
}
