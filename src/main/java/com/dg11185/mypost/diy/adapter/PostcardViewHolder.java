/*
 * Holds the views of one PostcardAdapter row, looked up once at creation according to the view
 * type.
 */
package com.dg11185.mypost.diy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class PostcardViewHolder extends RecyclerView.ViewHolder {

    final PostcardAdapter adapter;
    View footer;
    ImageView frontImage, backImage;

    TextView title;
    private View divider;

    public PostcardViewHolder(PostcardAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.adapter = adapter;

        // Type 1 fills only the image, title and divider fields. Any other type stores the whole
        // item view as footer and leaves the rest null.
        if (viewType == 1) {
            frontImage = (ImageView) itemView.findViewById(R.id.image1);
            backImage = (ImageView) itemView.findViewById(R.id.image2);

            title = (TextView) itemView.findViewById(R.id.tv_postcard_title);
            divider = itemView.findViewById(R.id.view_divider);
        } else {
            footer = itemView;
        }
    }
}
