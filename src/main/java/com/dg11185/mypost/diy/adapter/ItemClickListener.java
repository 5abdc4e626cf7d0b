package com.dg11185.mypost.diy.adapter;

import android.view.View;

/**
 * Captures the position at bind time. It reads the adapter's listener on every click, so a
 * listener set later still receives clicks, and a null listener ignores them.
 */
public class ItemClickListener implements View.OnClickListener {

    final PageListAdapter adapter;
    private int position = 0;

    public ItemClickListener(PageListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClicked(position);
        }
    }
}
