package com.dg11185.mypost.diy.adapter.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Receives move and swipe events from BaseTouchCallback; the callback hands on drags only between
 * rows of the same view type.
 */
public interface ItemMoveListener {

    /**
     * 由{@link android.support.v7.widget.helper.ItemTouchHelper.Callback#onMove(android.support.v7.widget.RecyclerView, RecyclerView.ViewHolder, RecyclerView.ViewHolder)}调用
     * @param src 被移动的条目
     * @param dst 目标位置
     * @return 是否移动成功
     */
    boolean onItemMoved(RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst);

    /**
     * 由{@link android.support.v7.widget.helper.ItemTouchHelper.Callback#onSwiped(RecyclerView.ViewHolder, int)}调用
     * @param dst 被移除的条目
     */
    void onItemSwiped(int dst);
}
