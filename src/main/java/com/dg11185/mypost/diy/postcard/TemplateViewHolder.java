/*
 * Holds one template row's views, looked up by id once when the holder is built so that binding
 * can set them directly.
 */
package com.dg11185.mypost.diy.postcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

class TemplateViewHolder extends RecyclerView.ViewHolder {

    final TemplateListFragment fragment;

    public ImageView coverImage;
    public TextView nameText;
    public View selectedMark;
    /**
     * The outer frame, whose height the adapter sets to the image height plus the fragment's item
     * height.
     */
    public View frameView;

    public TemplateViewHolder(TemplateListFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;

        coverImage = (ImageView) itemView.findViewById(R.id.fade_image);
        nameText = (TextView) itemView.findViewById(R.id.text_name);
        selectedMark = itemView.findViewById(R.id.check_selected);
        frameView = itemView.findViewById(R.id.frame_image);
    }
}
