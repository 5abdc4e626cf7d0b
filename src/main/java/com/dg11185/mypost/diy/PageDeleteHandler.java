/*
 * Deletes the current postcard page when SharedActivity's handler receives message 8. It keeps the
 * activity's option list, web-view list and work page list in step, then moves the pager to a page
 * that still exists.
 */
package com.dg11185.mypost.diy;

import android.os.Handler;
import android.os.Message;

import com.dg11185.mypost.util.AppUtils;

class PageDeleteHandler extends Handler {
    final SharedActivity activity;

    PageDeleteHandler(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 删除当前页
            case 8:
                // The last remaining page can't be deleted, so a toast is shown and all three
                // lists stay as they are.
                if (activity.optionList.size() == 1) {
                    AppUtils.showToast("只剩下最后一页，不能删除！");
                } else {
                    activity.optionList.remove(activity.currentPage);
                    activity.webViewList.remove(activity.currentPage);
                    // The work's page list is offset by one from the option list, because
                    // SharedActivity builds options from page index 1 onward. Option 0 therefore
                    // matches works.pages[1].
                    activity.works.pages.remove(activity.currentPage + 1);
                    // After deleting page 0 the pager stays at 0, which now shows the former page
                    // 1. Otherwise it steps back one page: deleting index 2 of 3 shows index 1.
                    if (activity.currentPage == 0) {
                        activity.showEditPage(activity.currentPage);
                    } else {
                        activity.showEditPage(activity.currentPage - 1);
                    }
                }

                break;
        }
    }
}
