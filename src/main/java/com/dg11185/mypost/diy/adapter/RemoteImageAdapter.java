/*
 * Feeds a list or grid with remote image names, joining each to a fixed image host base and
 * loading it through the shared image loader with memory and disc caching. Cells are reused
 * whenever a recycled view is passed in.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RemoteImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Every getView call reassigns this field, so it only refers to the last bound cell.
     */
    private ImageView imageView;

    private List<String> urls;

    public RemoteImageAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();

        urls = list;
    }

    @Override
    public int getCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    public String getUrl(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_remote_image, null);
        }

        imageView = (ImageView) ViewCache.findView(convertView, R.id.iv_remote_image);
        // Each entry must be a path relative to the fixed base, since it is appended as is. The
        // display options built in the constructor are reused for every cell.
        imageLoader.displayImage("http://img.postcards.example/" + getUrl(position), imageView, displayOptions);

        return convertView;
    }
}
