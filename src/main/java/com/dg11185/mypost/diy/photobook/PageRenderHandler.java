/*
 * Steps the photo book screen through its pages. Message 1 moves to the next page and renders it;
 * once reorderMode is set or no page is left, it instead closes doc if open and calls
 * finishRendering. Message 2 refreshes the list, scrolling to position paths.size() or, in reorder
 * mode, redrawing only the item at activity.index.
 */
package com.dg11185.mypost.diy.photobook;

import android.os.Handler;
import android.os.Message;

class PageRenderHandler extends Handler {
    final UploadPhotoBookActivity activity;

    PageRenderHandler(UploadPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            // The index moves before the check, so with 3 pages the message after index 2 makes it
            // 3 and ends rendering.
            activity.pageIndex = activity.pageIndex + 1;
            if (activity.reorderMode || activity.pageIndex >= activity.worksDetail.pages.size()) {
                if (activity.doc.isOpen()) {
                    activity.doc.close();
                }
                activity.finishRendering();
                return;
            } else { 
                activity.renderPage(activity.pageIndex);
                return;
            }
        } else {
            if (message.what == 2) {
                if (!activity.reorderMode) {
                    activity.adapter.notifyDataSetChanged();
                    activity.recyclerView.smoothScrollToPosition(activity.paths.size());
                    return;
                } else { 
                    activity.adapter.notifyItemChanged(activity.index);
                    return;
                }
            }
        }
    }
}
