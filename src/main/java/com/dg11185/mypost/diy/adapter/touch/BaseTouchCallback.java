/*
 * Adapts ItemTouchHelper to this app's listeners: drag directions follow the layout manager, a
 * move between holders of the same view type goes to the required ItemMoveListener, and a swipe
 * goes to it as an adapter position. onSelectedChanged and clearView bracket each gesture,
 * notifying holders that implement DragStateHolder and an optional DragEventListener of its start
 * and end.
 */
package com.dg11185.mypost.diy.adapter.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class BaseTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener moveListener;
    /**
     * Optional; each use checks it for null.
     */
    private DragEventListener dragListener;

    public void setDragListener(DragEventListener dragListener) {
        this.dragListener = dragListener;
    }

    public BaseTouchCallback(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 设置允许拖动的方向
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grids may drag in all four directions; the second argument, the swipe flags, is 0.
            return makeMovementFlags(ItemTouchHelper.UP |
                    ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT |
                    ItemTouchHelper.RIGHT, 0);
        } else {
            // Lists drag horizontally only; START and END follow the layout direction rather than
            // fixed left and right.
            return makeMovementFlags(ItemTouchHelper.START |
                    ItemTouchHelper.END,
                    0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A false return refuses the move and the listener is not called.
        boolean isSame = viewHolder.getItemViewType() == target.getItemViewType();
        if (isSame) {
            // 在拖动成功时交换位置
            moveListener.onItemMoved(viewHolder, target);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        moveListener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 当条目被滑动时，让条目逐渐消失
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                // Fades the item as it travels vertically: for an item 200 px tall moved 50 px,
                // alpha is 1 - 50/200 = 0.75.
                final float scalar = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(scalar);
                viewHolder.itemView.setTranslationY(dY);
                break;
            default:
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                break;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder with the idle state, so holders are only touched
        // when a drag or swipe begins.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateHolder) {
                // 通知条目已被选中
                ((DragStateHolder) viewHolder).onSelected();
            }
            if (dragListener != null) {
                dragListener.onDragStarted(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the opacity that onChildDraw lowered, as the same view may later show another
        // item.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DragStateHolder) {
            // 通知条目选中状态已清除
            ((DragStateHolder) viewHolder).onCleared();
        }
        if (dragListener != null) {
            // May be NO_POSITION if the item has already left the adapter.
            dragListener.onDragEnded(viewHolder.getAdapterPosition());
        }
    }
}
