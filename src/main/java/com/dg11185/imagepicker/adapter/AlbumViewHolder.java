/*
 * Caches the child views of one folder row and fills them from an Album; the holder stores itself
 * as the row's tag so AlbumAdapter can fetch it again when the row is recycled.
 */
package com.dg11185.imagepicker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.imagepicker.model.Album;
import com.dg11185.mypost.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 文件夹列表项
 */
class AlbumViewHolder {

    /**
     * Owning adapter, used only to reach its context for resources and Picasso.
     */
    final AlbumAdapter owner;

    ImageView thumbnail;
    TextView nameView;
    TextView pathView;
    TextView countView;
    ImageView checkView;

    AlbumViewHolder(AlbumAdapter owner, View itemView) {
        this.owner = owner;

        thumbnail = (ImageView) itemView.findViewById(R.id.folder_cover);
        nameView = (TextView) itemView.findViewById(R.id.folder_name);
        pathView = (TextView) itemView.findViewById(R.id.folder_path);
        countView = (TextView) itemView.findViewById(R.id.photo_folder_count);
        checkView = (ImageView) itemView.findViewById(R.id.iv_checked);

        itemView.setTag(this);
    }

    /**
     * 绑定文件夹信息
     *
     * @param album 文件夹
     */
    void bind(Album album) {
        // A null album leaves every view as it was.
        if (album != null) {
            nameView.setText(album.folderName);
            pathView.setText(album.folderPath);
            if (album.images != null) {
                countView.setText(String.format("%d%s", album.images.size(),
                        owner.context.getResources().getString(R.string.mis_photo_unit)));
            } else {
                // Without an image list the count shows "*" plus the unit instead of a number.
                countView.setText("*" + owner.context.getResources().getString(R.string.mis_photo_unit));
            }

            if (album.cover != null) {
                // Loads the cover file scaled and center-cropped to folder_cover_size on both
                // sides, with the default error drawable as placeholder while it loads.
                Picasso.with(owner.context)
                        .load(new File(album.cover.path))
                        .placeholder(R.drawable.mis_default_error)
                        .resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size)
                        .centerCrop()
                        .into(thumbnail);
            } else {
                thumbnail.setImageResource(R.drawable.mis_default_error);
            }
        }
    }
}
