/*
 * Single-choice list of print ways. Each row shows the way's name and a radio button that is
 * checked only for selectedIndex, which starts at 0. The selection lives in the adapter, not in
 * the buttons, so setSelectedIndex redraws the list to move the check.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.ViewCache;
import com.dg11185.mypost.diy.bean.PrintWayBean;

import java.util.List;

/**
 * 印刷方式 列表适配器
 */
public class PrintWayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PrintWayBean> ways;
    private RadioButton radioButton;
    private int selectedIndex; //选择项的index
    private TextView nameView;

    public PrintWayAdapter(Context ctx, List<PrintWayBean> data) {
        inflater = LayoutInflater.from(ctx);

        selectedIndex = 0;
        ways = data;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Refreshes only when the value actually changes. There is no range check; an index outside
     * the list leaves every row unchecked.
     */
    public void setSelectedIndex(int value) {
        if (selectedIndex != value) {
            selectedIndex = value;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ways != null ? ways.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPrintWay(position);
    }

    public PrintWayBean getPrintWay(int position) {
        return ways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.print_way_thumb, null);
        }

        nameView = (TextView) ViewCache.findView(convertView, R.id.group);

        // description must be non-null, since trim() is called on it.
        if (getPrintWay(position).description.trim().equals("")) {
            nameView.setText(getPrintWay(position).name);
        } else {
            nameView.setText(getPrintWay(position).name);
        }

        radioButton = (RadioButton) ViewCache.findView(convertView, R.id.radio_button);

        // Set explicitly in both cases because a recycled row may still carry the check from
        // another position.
        if (position == selectedIndex) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }



        return convertView;
    }
}
