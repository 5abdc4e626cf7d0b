/*
 * Feeds a list or grid with local image file paths. It inflates one item layout per cell and
 * reuses recycled cells. The first cell always shows a camera tile, so a path stored at index 0 is
 * never displayed; every later cell decodes its path as a file URI.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.ViewCache;

import java.io.File;
import java.util.List;

public class LocalImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> paths;
    /**
     * Every getView call reassigns this shared field, so it only refers to the most recently bound
     * cell.
     */
    private ImageView imageView;

    public LocalImageAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        paths = list;
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_image, null);
        }

        imageView = (ImageView) ViewCache.findView(convertView, R.id.iv_image);

        // Position 0 is chosen by index alone, whatever the list holds there.
        if (position == 0) {
            imageView.setImageResource(R.mipmap.album_camera);
        } else {
            imageView.setImageURI(Uri.fromFile(new File(getPath(position))));
        }

        return convertView;
    }
}
