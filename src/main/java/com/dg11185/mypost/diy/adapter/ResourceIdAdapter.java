/*
 * Feeds a list or grid with drawable resource ids, setting each id directly on the cell's image
 * view, so no loader or caching is involved.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.ViewCache;

import java.util.List;

public class ResourceIdAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Integer> resourceIds;
    private ImageView imageView;

    public ResourceIdAdapter(Context context, List<Integer> list) {
        inflater = LayoutInflater.from(context);
        resourceIds = list;
    }

    @Override
    public int getCount() {
        return resourceIds != null ? resourceIds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getResourceId(position);
    }

    /**
     * Returns the boxed Integer. getView unboxes it for setImageResource, so a null entry throws
     * there.
     */
    public Integer getResourceId(int position) {
        return resourceIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same layout and iv_image id as LocalImageAdapter, so cells of both adapters
            // look alike.
            convertView = inflater.inflate(R.layout.item_local_image, null);
        }

        imageView = (ImageView) ViewCache.findView(convertView, R.id.iv_image);
        imageView.setImageResource(getResourceId(position));

        return convertView;
    }
}
