/*
 * Feeds a folder list in which row 0 is a synthetic entry covering every album and rows 1..n map
 * to albums.get(row - 1). Row 0 is drawn here, using the first album's cover and the summed image
 * count, while every other row is handed to AlbumViewHolder.bind. A holder is created once per
 * inflated row and found again through the view tag, and it reads the context back from this
 * adapter. selectedIndex decides which row shows the check mark.
 */
package com.dg11185.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dg11185.imagepicker.model.Album;
import com.dg11185.mypost.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表 适配器
 */
public class AlbumAdapter extends BaseAdapter {

    Context context;
    int thumbSize;
    /**
     * Row index, not album index, of the checked row; 0 marks the all-photos row.
     */
    int selectedIndex = 0;

    private List<Album> albums = new ArrayList<>();
    private LayoutInflater inflater;

    public AlbumAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * A non-empty list is kept by reference, not copied; null or empty clears whichever list is
     * held now, which may be a list passed in earlier.
     */
    public void setAlbums(List<Album> albums) {
        if (albums != null && albums.size() > 0) {
            this.albums = albums;
        } else {
            this.albums.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the all-photos entry, so an empty album list still yields a count of
        // 1.
        return albums.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getAlbumAt(i);
    }

    public Album getAlbumAt(int position) {
        // Position 0 gives null because it is the all-photos row; position 2 gives albums.get(1).
        return position == 0 ? null : albums.get(position - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            holder = new AlbumViewHolder(this, view);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }

        if (holder != null) {
            if (i == 0) {
                holder.nameView.setText(R.string.mis_folder_all);
                holder.pathView.setText("/sdcard");
                holder.countView.setText(String.format("%d%s", countAllPhotos(),
                        context.getResources().getString(R.string.mis_photo_unit)));

                if (albums.size() > 0) {
                    // The all-photos row borrows the cover of the first album in the list.
                    Album albumAll = albums.get(0);
                    if (albumAll != null) {
                        Picasso.with(context)
                                .load(new File(albumAll.cover.path))
                                .error(R.drawable.mis_default_error)
                                .resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size)
                                .centerCrop()
                                .into(holder.thumbnail);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.mis_default_error);
                    }
                }
            } else {
                holder.bind(getAlbumAt(i));
            }

            if (selectedIndex == i) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * Sums images.size() over every album; two albums of 3 and 5 images give 8, shown as "8"
     * followed by the unit string.
     */
    private int countAllPhotos() {
        int count = 0;
        if (albums != null && albums.size() > 0) {
            for (Album album : albums) {
                count += album.images.size();
            }
        }

        return count;
    }

    /**
     * Notifies only on a real change, so selecting the current row again does not redraw the list.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
