/*
 * RecyclerView adapter for a grid of a work's page thumbnails. Each item string picks a view type:
 * "header" becomes a page-name label, "loading" a placeholder, and anything else is a local file
 * path shown as an image. Image and placeholder sizes come from the screen width minus 52dp of
 * side padding, divided by the column count, with the height scaled by ratio. Labels name the
 * pages of a row, using the item position divided by three as the row index, two pages per row,
 * and a prefix chosen by page type. Image clicks reach the listener set with setItemClickListener
 * through ItemClickListener.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> items;
    private String titlePrefix = "";
    private int pageType; //页面类型
    private int screenWidth;
    private int sideMargin;
    private int itemWidth;
    private int itemHeight;
    private int pageCount; //页面数量，包括封底
    private Context context;
    private boolean bound = false;
    private int rowIndex; //行索引
    /**
     * Package-private so ItemClickListener can read it at click time; a listener set after binding
     * still receives clicks.
     */
    OnItemClickedListener itemClickListener; //点击监听器

    /**
     * 构造函数
     */
    public PageListAdapter(Context ctx, ArrayList<String> data, int pageType, int column, float ratio, int pageCount) {
        context = ctx;
        items = data;
        inflater = LayoutInflater.from(context);

        this.pageType = pageType;
        applyTitle(pageType);

        this.pageCount = pageCount;
        screenWidth = ScreenMetrics.getInstance(context).getScreenWidth(); //屏幕的宽度(像素)
        sideMargin = ScreenMetrics.getInstance(context).dpToPx(52); //左右padding总和值(像素)
        // column must be nonzero. Example: a 1080 px screen with 52dp = 156 px at density 3 and
        // two columns gives (1080-156)/2 = 462 px wide; a ratio of 1.4 gives 646 px high after
        // truncation.
        itemWidth = (int) ((screenWidth - sideMargin) / column);
        itemHeight = (int) (itemWidth * ratio);
    }

    /**
     * Types not listed keep the empty prefix, so their labels show only numbers.
     */
    private void applyTitle(int pageType) {
        switch (pageType) {
            case 3:
                titlePrefix = "照片书";        //照片书
                break;
            case 4:
                titlePrefix = "台历";        //台历
                break;
            case 6:
                titlePrefix = "照片冲印";        //照片冲印
                break;
            case 2:
                titlePrefix = "同学录";        //同学录
                break;
            case 8:
                titlePrefix = "个性海报";        //个性海报
                break;
            case 7:
                titlePrefix = "摆台";        //摆台
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        View view;
        if (viewType == 2) {
            view = inflater.inflate(R.layout.thumb_image, parent, false);
            holder = new ItemViewHolder(this, view, viewType);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.thumb_label, parent, false);
            holder = new ItemViewHolder(this, view, viewType);
        } else {
            view = inflater.inflate(R.layout.thumb_loading, parent, false);
            holder = new ItemViewHolder(this, view, viewType);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Items must be non-null strings; "header" maps to 1, "loading" to 3, and every other
        // value, taken as a file path, maps to 2.
        String item = items.get(position);
        if (item.equals("header")) {
            return 1;
        } else if (item.equals("loading")){
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ItemViewHolder)holder, position);

    }

    public void bindHolder(ItemViewHolder holder, final int position) {
        if (getItemViewType(position) == 2) {
            //绑定图片
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            holder.imageView.setLayoutParams(params);

            String path = items.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, holder.imageView);

            // A new listener is set on each bind, capturing the position this holder is bound to
            // now.
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        } else if (getItemViewType(position) == 3) {
            //加载状态
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            holder.loadingView.setLayoutParams(params);
        } else {
            //绑定页面名称
            bound = true;

            // Example: a label at position 6 gives row 2, which names pages 4 and 5.
            rowIndex = position/3;
            holder.visible = false;

            if (pageType == 4) {
                bindPageNames(holder, rowIndex);
            } else {
                bindPageText(holder, rowIndex);
            }
        }
    }

    /**
     * Row 0 names the cover and page 1, except types 7 and 8, which show only the prefix. The last
     * row holds one page when rowIndex*2 equals pageCount-1. When the row's second page is the
     * last one, types 2 and 3 call it the back cover. Example: with pageCount 6, row 2 gives
     * "4/back cover" for those types and "4/5" for the others.
     */
    private void bindPageText(ItemViewHolder holder, int rowIndex) {
        if (rowIndex == 0) {
            if (pageType == 7 || pageType == 8) {
                holder.textView.setText(titlePrefix);
            } else {
                holder.textView.setText(titlePrefix + "封面" + "/ " + titlePrefix + "1");
            }
        } else if (rowIndex*2 == pageCount-1) {
            //最后一行
            if (pageType == 2 || pageType == 3) {
                holder.textView.setText(titlePrefix + "封底");
            } else {
                holder.textView.setText(titlePrefix + (rowIndex * 2));

            }
        } else if (rowIndex*2+1 == pageCount-1) {
            if (pageType == 2 || pageType == 3) {
                holder.textView.setText(titlePrefix + (rowIndex * 2) + "/" + titlePrefix + "封底");
            } else {
                holder.textView.setText(titlePrefix + (rowIndex * 2) + "/" + titlePrefix + (rowIndex * 2 + 1));
            }
        } else {
            holder.textView.setText(titlePrefix + (rowIndex * 2) + "/" + titlePrefix + (rowIndex * 2 + 1));
        }
    }

    //某些模板的页面名称从模板获取
    private void bindPageNames(ItemViewHolder holder, int rowIndex) {
        if (rowIndex == 0) {
            holder.textView.setText(titlePrefix + "封面" + "/ " + AppData.worksDetail.pages.get(1).field1);
        } else if (rowIndex*2 == pageCount-1) {
            //最后一行
            holder.textView.setText(AppData.worksDetail.pages.get(rowIndex * 2).field1);
        } else if (rowIndex*2+1 <= pageCount-1) {
            holder.textView.setText(AppData.worksDetail.pages.get(rowIndex*2).field1 + "/" + AppData.worksDetail.pages.get(rowIndex*2 + 1).field1);
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Passing null turns off item clicks, because ItemClickListener checks for null before
     * forwarding.
     */
    public void setItemClickListener(OnItemClickedListener listener) {
        itemClickListener = listener;
    }
}
