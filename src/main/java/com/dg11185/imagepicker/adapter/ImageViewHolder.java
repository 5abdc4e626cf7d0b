/*
 * Holds the views of one grid cell and redraws them from an Image using the adapter's current
 * settings. The check icon and dim mask reflect multi-select state, and the thumbnail is loaded at
 * the adapter's cell size. It registers itself as the cell's tag so ImageAdapter can reuse it.
 */
package com.dg11185.imagepicker.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dg11185.imagepicker.model.Image;
import com.dg11185.mypost.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片列表项
 */

class ImageViewHolder {

    final ImageAdapter adapter;

    ImageView thumbnail;
    ImageView checkIcon;
    View mask;

    ImageViewHolder(ImageAdapter adapter, View itemView) {
        this.adapter = adapter;

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        checkIcon = (ImageView) itemView.findViewById(R.id.checkmark);
        mask = itemView.findViewById(R.id.mask);

        itemView.setTag(this);
    }

    /**
     * 绑定图片信息
     *
     * @param image 图片
     */
    void bind(Image image) {
        if (image != null) {
            // In multi-select mode the mask shows only for selected images; in single-select mode
            // the check icon is hidden.
            if (adapter.multiSelect) {
                checkIcon.setVisibility(View.VISIBLE);
                if (adapter.selectedImages.contains(image)) {
                    checkIcon.setImageResource(R.drawable.mis_btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setImageResource(R.drawable.mis_btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkIcon.setVisibility(View.GONE);
            }

            File imgFile = new File(image.path);
            // A missing file shows the default error drawable directly instead of starting a load.
            if (imgFile.exists()) {
                // Every request carries the tag "MultiImageSelectorFragment", which lets Picasso
                // pause, resume or cancel all grid loads together; the image is resized to an
                // imageSize square and center-cropped.
                Picasso.with(adapter.context)
                        .load(imgFile)
                        .placeholder(R.drawable.mis_default_error)
                        .tag("MultiImageSelectorFragment")
                        .resize(adapter.imageSize, adapter.imageSize)
                        .centerCrop()
                        .into(thumbnail);
            } else {
                thumbnail.setImageResource(R.drawable.mis_default_error);
            }
        }
    }
}
