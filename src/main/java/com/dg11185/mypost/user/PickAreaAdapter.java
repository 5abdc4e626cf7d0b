/*
 * Shows the activity's area list as one name per row. Each name view is tagged with its AreaBean
 * and uses the activity as click listener, so a tap hands the chosen area to the activity through
 * the tag.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.user.bean.AreaBean;

/**
 * Description:地区选择适配器类
 */
class PickAreaAdapter extends RecyclerView.Adapter<PickAreaViewHolder> {

    final PickAreaActivity activity;

    PickAreaAdapter(PickAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public PickAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.inflater.inflate(R.layout.recycler_item_pick_area, parent, false);
        PickAreaViewHolder viewHolder = new PickAreaViewHolder(activity, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PickAreaViewHolder holder, int position) {
        AreaBean area = activity.areas.get(position);

        holder.areaNameView.setText(area.name);

        holder.areaNameView.setTag(area);

        holder.areaNameView.setOnClickListener(activity);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return activity.areas == null ? 0 : activity.areas.size();
    }
}
