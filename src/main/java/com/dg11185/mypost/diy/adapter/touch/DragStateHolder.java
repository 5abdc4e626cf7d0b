package com.dg11185.mypost.diy.adapter.touch;

/**
 * 提供条目下拖动/拖放状态
 */

public interface DragStateHolder {

    /**
     * 被选中了
     */
    void onSelected();

    /**
     * 被清除选中状态了
     */
    void onCleared();
}
