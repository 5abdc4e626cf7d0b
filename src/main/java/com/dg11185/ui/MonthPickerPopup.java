/*
 * Builds a drop-down list of twelve month labels that starts at the current month. It hands the
 * label of a tapped row to the MonthPickListener set by setListener. Rows are forced to rowHeight
 * and the window is six rows tall, so the other rows scroll.
 */
package com.dg11185.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dg11185.mypost.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @describe 月份下拉选择：从本月起的 12 个月，每行与锚点视图同宽同高，最多露出 6 行
 */
public class MonthPickerPopup extends PopupWindow {
    private static final int MONTH_COUNT = 12;
    private static final int VISIBLE_ROWS = 6;

    private MonthPickListener listener;

    public MonthPickerPopup(Activity activity, int width, final int rowHeight) {
        // For example, a rowHeight of 80 gives a window 480 px tall.
        super(width, rowHeight * VISIBLE_ROWS);

        final List<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < MONTH_COUNT; i++) {
            // MONTH counts from zero, hence the +1. add rolls the year over, so a December label
            // is followed by January of the next year.
            months.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            calendar.add(Calendar.MONTH, 1);
        }

        ListView listView = new ListView(activity);
        listView.setBackgroundColor(activity.getResources().getColor(R.color.widgets_popup_background));
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, months) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight(rowHeight);
                // Setting both the minimum height and the height pins every row to rowHeight,
                // whatever height the item layout has of its own.
                view.setHeight(rowHeight);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until a listener has been set.
                if (listener != null) {
                    listener.onMonthPicked(months.get(position));
                }
            }
        });
        setContentView(listView);
        setFocusable(true);
        // Together with the background drawable set below, touches outside the window dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setListener(MonthPickListener listener) {
        this.listener = listener;
    }
}
