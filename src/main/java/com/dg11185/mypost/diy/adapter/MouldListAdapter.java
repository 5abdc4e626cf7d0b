/*
 * Lists templates as rows with a cover image from Universal Image Loader, cached in memory and on
 * disk, and the template title as the caption. It uses the same row layout as the class detail
 * list. setMoulds swaps in a new list and refreshes the attached view.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ViewCache;
import com.dg11185.mypost.diy.bean.MouldBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 模板数据 列表适配器
 */
public class MouldListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MouldBean> moulds;
    private ImageView coverView;
    private TextView titleView;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public MouldListAdapter(Context ctx, List<MouldBean> data) {
        inflater = LayoutInflater.from(ctx);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();
        moulds = data;
    }

    /**
     * Replaces the list reference rather than copying it; null is allowed and shows an empty list.
     */
    public void setMoulds(List<MouldBean> data) {
        moulds = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moulds != null ? moulds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMould(position);
    }

    public MouldBean getMould(int position) {
        return moulds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_detail_thumb, null);
        }



        coverView = (ImageView) ViewCache.findView(convertView, R.id.cover);
        // The image address is the image host plus the cover path, and the same address is also
        // written to the debug log.
        imageLoader.displayImage("http://img.cardmaker.example/" + getMould(position).cover, coverView, displayOptions);
        AppUtils.logDebug("http://img.cardmaker.example/" + getMould(position).cover);

        titleView = (TextView) ViewCache.findView(convertView, R.id.caption);
        // Unlike the class detail list, the caption stays visible here and shows the template
        // title.
        titleView.setText(getMould(position).title);

        return convertView;
    }
}
