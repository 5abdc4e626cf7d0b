/*
 * Shows template thumbnails, each with a cover fetched by Glide from the image host and the
 * template title. Row heights follow the template's category. The cover height is baseSize times
 * AppSession's aspect ratio for mould.categoryId, and the frame height is that value plus a fixed
 * padding dimension. Views are recycled through convertView and found through ViewCache.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.ViewCache;
import com.dg11185.mypost.diy.bean.MouldBean;
import com.dg11185.ui.ImageViewTarget;

import java.util.List;

/**
 * 模板数据 列表适配器
 */
public class MouldAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MouldBean> moulds;
    private ImageView coverView;
    private TextView titleView;
    private Context context;
    private View frameView;
    /**
     * Width in pixels passed by the caller; all heights are scaled from it.
     */
    private int baseSize;
    /**
     * Extra pixels from R.dimen.diagonal_dimension that the frame gets beyond the cover height.
     */
    private int padding;

    public MouldAdapter(Context ctx, List<MouldBean> data, int size) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        moulds = data;
        baseSize = size;
        padding = ctx.getResources().getDimensionPixelSize(R.dimen.diagonal_dimension);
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
            convertView = inflater.inflate(R.layout.mould_thumb, null);
        }

        coverView = (ImageView) ViewCache.findView(convertView, R.id.mould_cover);
        titleView = (TextView) ViewCache.findView(convertView, R.id.title);
        frameView = ViewCache.findView(convertView, R.id.frame);
        frameView = ViewCache.findView(convertView, R.id.frame_inner);

        MouldBean mould = moulds.get(position);

        //模板尺寸不同
        float aspectRatio = AppSession.getAspectRatio(mould.categoryId);
        // Example: baseSize 300, ratio 1.5, padding 20 gives a cover of 450 and a frame of 470.
        // The cast truncates, so a ratio of 1.41 gives 423.
        int height = (int) (baseSize*aspectRatio) + padding;

        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        params.height = height;
        frameView.setLayoutParams(params);

        params = coverView.getLayoutParams();
        params.height = (int) (baseSize*aspectRatio);
        coverView.setLayoutParams(params);

        // Loads the cover as a bitmap through ImageViewTarget, showing pic_load_bg2 until it
        // arrives.
        Glide.with(context)
                .load("http://img.cardmaker.example/" + mould.cover)
                .asBitmap()
                .placeholder(R.mipmap.pic_load_bg2)
                .into(new ImageViewTarget(coverView));


        titleView.setText(mould.title);

        return convertView;
    }
}
