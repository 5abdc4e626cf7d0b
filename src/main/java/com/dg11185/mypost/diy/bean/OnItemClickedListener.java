/*
 * Callback that receives the position of a clicked item.
 */
package com.dg11185.mypost.diy.bean;

public interface OnItemClickedListener {
    void onItemClicked(int pos);
}
