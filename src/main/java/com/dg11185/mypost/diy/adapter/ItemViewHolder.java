package com.dg11185.mypost.diy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public View loadingView;
    public boolean visible = true;
    final PageListAdapter owner;

    public ItemViewHolder(PageListAdapter owner, View itemView, int viewType){
        super(itemView);
        this.owner = owner;
        // Only the field for this viewType is set; the others stay null. Type 2 is the image, type
        // 1 is the label, type 3 is the whole item as a loading view.
        if (viewType == 2) {
            imageView = (ImageView)itemView.findViewById(R.id.thumb_image);
        } else if (viewType == 1) {
            textView = (TextView) itemView.findViewById(R.id.click_text);
        } else if (viewType == 3){
            loadingView = itemView;
        }
    }
}
