/*
 * Holds the cover, title, clickable area and outer container of one work cell. They are found once
 * by id so WorkCoverAdapter can resize, load and wire them on every bind.
 */
package com.dg11185.mypost.diy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class WorkCoverViewHolder extends RecyclerView.ViewHolder {

    final WorkCoverAdapter adapter;
    public ImageView cover;
    public TextView title;
    public View clickTarget;
    /**
     * Its height is set to the cover height plus the gap during binding.
     */
    public View container;

    public WorkCoverViewHolder(WorkCoverAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        cover = (ImageView) view.findViewById(R.id.iv_cover);
        title = (TextView) view.findViewById(R.id.tv_title);
        clickTarget = view.findViewById(R.id.rl_clickable_area);
        container = view.findViewById(R.id.layout_level1);
    }
}
