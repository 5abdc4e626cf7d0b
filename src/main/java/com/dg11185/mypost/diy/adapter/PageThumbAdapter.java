/*
 * Grid of a work's pages. A page with a cover shows it, loaded by Glide, with a caption. A page
 * with a null or empty cover shows a blank icon centred on an empty-colour background, with the
 * caption hidden. Heights use AppSession.getAspectRatio(style) times the column value. Recycled
 * rows switch between the two looks, so the first freshly inflated row records the layout's
 * default scale type and parent background, and filled pages restore them from there.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.ui.ImageViewTarget;

import java.util.List;

/**
 * 模板页面数据 列表适配器
 */
public class PageThumbAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PageBaseBean2> pages;
    private ImageView coverView;
    private TextView titleView;
    private Context context;
    private View frameView;
    /**
     * Used directly as the pixel width that heights are scaled from.
     */
    private int columns;
    private int padding;
    /**
     * Selects the aspect ratio and which bean field becomes the caption.
     */
    private int style;
    private int emptyColor; //空白背景
    private ImageView.ScaleType coverScaleType; //布局默认缩放方式
    private Drawable coverBackground; //布局默认背景

    public PageThumbAdapter(Context ctx, List<PageBaseBean2> data, int column, int style) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        pages = data;
        columns = column;
        padding = ctx.getResources().getDimensionPixelSize(R.dimen.diagonal_dimension);
        this.style = style;
        emptyColor = context.getResources().getColor(R.color.guide_light);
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
            convertView = inflater.inflate(R.layout.page_thumb, null);
            // Captured once, from an untouched freshly inflated row, so the stored values are the
            // layout's defaults rather than the blank-page settings.
            if (coverScaleType == null) {
                ImageView fresh = (ImageView) ViewCache.findView(convertView, R.id.mould_cover);
                coverScaleType = fresh.getScaleType();
                coverBackground = ((View) fresh.getParent()).getBackground();
            }
        }

        coverView = (ImageView) ViewCache.findView(convertView, R.id.mould_cover);
        titleView = (TextView) ViewCache.findView(convertView, R.id.title);
        frameView = ViewCache.findView(convertView, R.id.frame);
        frameView = ViewCache.findView(convertView, R.id.frame_inner);

        PageBaseBean2 page = pages.get(position);

        //模板尺寸不同
        int width = columns;
        float aspectRatio = AppSession.getAspectRatio(style);
        // Example: a width of 300, ratio 1.5 and padding 20 give a frame of 470 and a cover area
        // of 450. A blank page's cover takes the full 470.
        int frameHeight = (int) (width*aspectRatio) + padding;
        int containerHeight = (int) (width*aspectRatio);

        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        params.height = frameHeight;
        frameView.setLayoutParams(params);

        params = coverView.getLayoutParams();
        if (page.cover == null || page.cover.equals("")) {
            //加载空白
            titleView.setVisibility(View.GONE);
            params.height = padding + containerHeight;
            coverView.setLayoutParams(params);

            coverView.setScaleType(ImageView.ScaleType.CENTER);
            coverView.setImageResource(R.mipmap.blank);
            ((View)coverView.getParent()).setBackgroundColor(emptyColor);
        } else {
            titleView.setVisibility(View.VISIBLE);
            params.height = containerHeight;
            coverView.setLayoutParams(params);
            // The background is restored through getConstantState().newDrawable(), so each row
            // gets its own drawable instead of sharing one instance; without a constant state the
            // original drawable is used.
            coverView.setScaleType(coverScaleType);
            ((View)coverView.getParent()).setBackgroundDrawable(coverBackground == null || coverBackground.getConstantState() == null
                    ? coverBackground : coverBackground.getConstantState().newDrawable());

            Glide.with(context)
                    .load(page.cover)
                    .asBitmap()
                    .placeholder(R.mipmap.pic_load_bg2)
                    .into(new ImageViewTarget(coverView));

            // Styles 1 to 3 caption the page with userName; every other style uses field1.
            switch (style) {
                case 1:
                case 2:
                case 3:
                    titleView.setText(page.userName);
                    break;
                default:
                    titleView.setText(page.field1);
            }
        }

        return convertView;
    }
}
