/*
 * Backs a list of class detail items, each row showing a cover image loaded by Universal Image
 * Loader with memory and disk caching. The image address is the fixed image host joined with the
 * bean's cover path. The caption in the shared row layout is hidden for every row. Rows are
 * inflated once and reused through convertView, and child lookups go through ViewCache.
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
import com.dg11185.mypost.util.ViewCache;
import com.dg11185.mypost.diy.bean.ClassDetailForamtBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班级详细信息 列表适配器
 */
public class ClassDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ClassDetailForamtBean> items;
    private ImageView coverView;
    private TextView labelView;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public ClassDetailAdapter(Context ctx, List<ClassDetailForamtBean> data) {
        inflater = LayoutInflater.from(ctx);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();
        items = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives;
        // getDetail has no such guard and needs a non-null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public ClassDetailForamtBean getDetail(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflate when there is no recycled row; a reused row keeps its old image until
        // displayImage replaces it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.class_detail_thumb, null);
        }



        // coverView and labelView are fields, but they only hold the current row's views for the
        // length of this call.
        coverView = (ImageView) ViewCache.findView(convertView, R.id.cover);
        imageLoader.displayImage("http://img.cardmaker.example/" + getDetail(position).cover, coverView, displayOptions);

        labelView = (TextView) ViewCache.findView(convertView, R.id.caption);
        labelView.setVisibility(View.GONE);

        return convertView;
    }
}
