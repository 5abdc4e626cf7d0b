/*
 * Forwards a click on a postcard row to the adapter's item listener, passing the position captured
 * when the row was bound.
 */
package com.dg11185.mypost.diy.adapter;

import android.view.View;

public class PostcardClickListener implements View.OnClickListener {

    final PostcardAdapter adapter;
    private int position = 0;

    public PostcardClickListener(PostcardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClicked(position);
        }
    }
}
