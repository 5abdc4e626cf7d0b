/*
 * Keeps all of BaseTouchCallback's gesture handling and only narrows getMovementFlags by adapter
 * position.
 */
package com.dg11185.mypost.diy.adapter.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 禁止拖动前两个和最后一个条目的TouchCallback
 */

public class LockedEdgeTouchCallback extends BaseTouchCallback {

    public LockedEdgeTouchCallback(ItemMoveListener moveListener) {
        super(moveListener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();

        // 前两个条目和最后一个条目禁止拖动
        if (pos == 0 || pos == 1 || viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1) {
            // Zero drag and swipe flags freeze the item: with 6 items, positions 0, 1 and 5 stay
            // fixed while 2 to 4 use the base flags.
            return makeMovementFlags(0, 0);
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }
}
