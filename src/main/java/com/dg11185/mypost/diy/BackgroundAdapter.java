/*
 * Adapts a list of drawable resource ids into grid cells that each show one id as an image
 * background. getView reuses a recycled cell when the grid supplies one and otherwise inflates the
 * item layout. It then binds the drawable at that position. getItem and getResource return the
 * same Integer id.
 */
package com.dg11185.mypost.diy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.ViewCache;

import java.util.List;

/**
 * The list passed to the constructor is a raw List, so every element must be an Integer or
 * getResource fails when it casts the element.
 */
class BackgroundAdapter extends BaseAdapter {
    final DiyShowActivity activity;

    private List<Integer> resIds = null;
    private LayoutInflater inflater;
    /**
     * Holds the image view bound by the latest getView call, so it only ever refers to the most
     * recent cell.
     */
    private ImageView imageView;

    @Override
    public Object getItem(int position) {
        return getResource(position);
    }

    public BackgroundAdapter(DiyShowActivity activity, List resIds) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.size();
    }

    public Integer getResource(int position) {
        return resIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The layout is inflated with a null parent, so the parent's layout params are not
            // applied to the new cell.
            view = inflater.inflate(R.layout.gv_item_background, null);
        }
        imageView = ViewCache.findView(view, R.id.id_imageViewBG);
        imageView.setBackgroundResource(getResource(position));
        return view;
    }
}
