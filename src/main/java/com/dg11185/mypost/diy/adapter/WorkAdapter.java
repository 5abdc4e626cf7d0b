/*
 * Lists the user's works, each with a cover from the image host through Universal Image Loader and
 * the work name. In editable mode each row's delete icon is made visible, and tapping it switches
 * that icon to the trash image. setWorks swaps the list and refreshes the view.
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
import com.dg11185.mypost.diy.bean.WorkBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作品数据 列表适配器
 */
public class WorkAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WorkBean> works;
    private ImageView coverView;
    private ImageView deleteView;
    private TextView nameView;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private boolean editable; //编辑状态

    public WorkAdapter(Context ctx, List<WorkBean> data) {
        inflater = LayoutInflater.from(ctx);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();
        works = data;
        editable = false;
    }

    /**
     * Replaces the list reference without copying it; null shows an empty list.
     */
    public void setWorks(List<WorkBean> data) {
        works = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return works != null ? works.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getWork(position);
    }

    public WorkBean getWork(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.work_thumb, null);
        }

        coverView = (ImageView) ViewCache.findView(convertView, R.id.work_cover);

        // The cover path is appended to the fixed image host, and images are cached in memory and
        // on disk by the shared options.
        imageLoader.displayImage("http://img.cardmaker.example/" + getWork(position).cover, coverView, displayOptions);

        nameView = (TextView) ViewCache.findView(convertView, R.id.name);
        nameView.setText(getWork(position).name);

        if (editable) {
            deleteView = (ImageView) ViewCache.findView(convertView, R.id.delete);
            deleteView.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every bind; it changes only the tapped icon's image
            // and does not touch the data list.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageView) v).setImageResource(R.mipmap.trash);
                }
            });
        }



        return convertView;
    }
}
