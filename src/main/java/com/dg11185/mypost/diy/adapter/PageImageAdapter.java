/*
 * Feeds a list or grid with page beans, showing each page's first picture through the shared image
 * loader with memory and disc caching. A page at index 0 whose worksId is 0 is drawn as an
 * add-photo tile instead of a picture.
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
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PageImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private ImageView imageView;

    private List<PageBaseBean2> pages;

    public PageImageAdapter(Context context, List<PageBaseBean2> list) {
        inflater = LayoutInflater.from(context);
        // These options are built once per adapter and reused for every cell, so loaded pictures
        // are cached both in memory and on disc.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();

        pages = list;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    public PageBaseBean2 getPage(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_page_image, null);
        }

        imageView = (ImageView) ViewCache.findView(convertView, R.id.iv_image);

        // Both conditions must hold, so a page at index 0 with a nonzero worksId still loads its
        // picture. Every page that loads needs a non-empty pics list, because only element 0 is
        // read.
        if (position == 0 && getPage(position).worksId == 0) {
            imageView.setImageResource(R.mipmap.photo_add);
        } else {
            imageLoader.displayImage(getPage(position).pics.get(0), imageView, displayOptions);
        }

        return convertView;
    }
}
