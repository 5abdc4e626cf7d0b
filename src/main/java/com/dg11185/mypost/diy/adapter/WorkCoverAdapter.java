/*
 * Shows work covers in a RecyclerView, sizing each cell from a fixed item width and the aspect
 * ratio AppSession gives for the display mode. Glide loads each cover from a fixed image host
 * base, with a placeholder shown until it arrives. Each cell's clickable area carries its WorkBean
 * as a tag for the one shared click listener passed in.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.ui.ImageViewTarget;

import java.util.ArrayList;

public class WorkCoverAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<WorkBean> works;

    private int displayMode, itemWidth, gapPx;
    private View.OnClickListener clickListener;

    public WorkCoverAdapter(Context context, int displayMode, ArrayList<WorkBean> works,
                            int itemWidth, View.OnClickListener listener) {
        this.context = context;
        this.works = works;
        this.itemWidth = itemWidth;
        this.displayMode = displayMode;

        // The gap in pixels is read once from a dimension resource and added to every cell's
        // height.
        gapPx = context.getResources().getDimensionPixelSize(R.dimen.margin_auto_work);
        clickListener = listener;
    }

    public WorkCoverViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_work_cover,
                parent, false);
        return new WorkCoverViewHolder(this, itemView);
    }

    public void bindWork(WorkCoverViewHolder holder, int position) {
        WorkBean work = works.get(position);

        // The cover height is itemWidth times the ratio, truncated to int, and the cell adds the
        // gap to it. A width of 300 with ratio 1.5 and a 20 px gap gives a 450 px cover in a 470
        // px cell.
        int contentHeight = (int) (itemWidth * AppSession.getAspectRatio(displayMode));
        int totalHeight = contentHeight + gapPx;

        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.height = totalHeight;
        holder.container.setLayoutParams(params);

        params = holder.cover.getLayoutParams();
        params.height = contentHeight;
        holder.cover.setLayoutParams(params);

        // Display mode 7 fits the whole cover inside the view. Other modes keep whatever scale
        // type the view already has.
        if (displayMode == 7) {
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        Glide.with(context)
                .load("http://img.postcards.example/" + work.cover)
                .asBitmap()
                .placeholder(R.mipmap.thumbnail_default)
                .into(new ImageViewTarget(holder.cover));

        holder.title.setText(work.name);

        // Without a listener, no tag or handler is set on the click target.
        if (clickListener != null) {
            //用Tag来传递参数
            holder.clickTarget.setTag(work);
            holder.clickTarget.setOnClickListener(clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWork((WorkCoverViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }

    /**
     * Only swaps the list reference. The caller has to notify the adapter before the RecyclerView
     * shows the new works.
     */
    public void setWorks(ArrayList<WorkBean> works) {
        this.works = works;
    }
}
