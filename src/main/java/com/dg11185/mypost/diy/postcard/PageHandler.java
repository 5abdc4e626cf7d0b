/*
 * Runs on the main thread and turns the three message codes sent by UploadPostCardActivity's
 * capture step into UI work: 1 moves to the next page or ends the batch, 2 renders the other side,
 * 3 refreshes the preview list and hides the progress dialog.
 */
package com.dg11185.mypost.diy.postcard;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
    final UploadPostCardActivity activity;

    PageHandler(UploadPostCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // 当前页已保存, 切换到下一页
            activity.pageIndex++;
            // 是否继续
            if (activity.replacing || activity.pageIndex >= activity.works.pages.size()) {
                activity.showSaveButton();
            } else {
                // 继续生成明信片
                activity.sideState = 2;
                activity.startNextPage();
            }
            activity.replacing = false;
        } else if (msg.what == 2) { // 修改状态
            activity.renderBackSide();
        } else if (msg.what == 3) { // 刚才的任务完毕了
            if (activity.replacing) { // 重新生成后刷新该项
                activity.previewAdapter.notifyItemChanged(activity.pageIndex);
                activity.previewAdapter.setOnItemClickedListener(activity.itemClickListener);
            } else { // 新增记录并滚动到底部
                // The list add is posted to this same queue before message 3 is sent, so the new
                // item already exists when this runs.
                activity.previewAdapter.notifyItemInserted(activity.previews.size() - 1);
                activity.previewList.scrollToPosition(activity.previews.size());
            }
            activity.dismissProgress(); // 隐藏提示, 无论是否成功都要进行
        }
    }
}
