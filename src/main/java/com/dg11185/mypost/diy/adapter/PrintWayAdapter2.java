/*
 * Lists print ways as radio rows and keeps one selected index plus a mode telling how pageCount
 * fits that way's limitPage. The constructor picks a default through computeDefaultSelection, and
 * selectPosition later replaces both and redraws. getView and getItemText read the selection to
 * check the radio button and, when the fit is not exact, add the current page count to the
 * selected label.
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

public class PrintWayAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;

    private TextView nameText;
    private RadioButton radioButton;

    private List<PrintWayBean> ways;
    private int selected = 0;
    private int pageCount = 0;
    /**
     * Public and also returned by getMode. selectPosition sets 0 when pageCount equals the
     * selected way's limitPage, 1 when it is larger and 2 when it is smaller.
     */
    public int mode = 0;
    public int categoryId = 0;

    public PrintWayAdapter2(Context context, int pageCount, int categoryId,
                            List<PrintWayBean> list) {
        inflater = LayoutInflater.from(context);

        this.pageCount = pageCount;
        this.categoryId = categoryId;
        ways = list;

        /**
         * 计算需要选择的印刷方式，以及对应的模式
         */
        computeDefaultSelection();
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

    public boolean selectPosition(int position) {
        boolean isSelectAvailable = false;

        // Reselecting the current row returns false without changing mode or redrawing.
        if (selected == position) {
            //不需要刷新
        } else {
            //某几页修改印刷方式
            this.selected = position;

            // Mode is decided again for the new way: 0 for an exact fit, otherwise padding or
            // dropping.
            if (pageCount == getPrintWay(selected).limitPage) {
                mode = 0;
            } else {
                /**
                 * 选中一个非相邻的印刷方式，比如pageCount在A限制以下，却选了更高级的规格：
                 * 判断对象是pageCount与所选印刷方式的limitPage关系
                 */
                if (pageCount < getPrintWay(selected).limitPage) {
                    mode = 2;
                } else {
                    mode = 1;
                }
            }

            notifyDataSetChanged();

            isSelectAvailable = true;
        }

        return isSelectAvailable;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 先假设用最便宜的方式，然后看是否需要往后调：
     * 1. 大于等于最高规格，用最高且刚好，模式1；
     * 2. 调到某级，刚好，模式0；
     * 3. 调到某级,有差异，用自动补齐更划算：补齐，模式1；或自动删除，模式2；
     * 4. 以上都不成立，用最便宜
     */
    public void computeDefaultSelection() {
        // The list must be non-null and every limitPage nonzero, or the division throws. count is
        // how many times a way's limit fits into pageCount, and differ is the pages left over.
        int[] count = new int[ways.size()];
        int[] differ = new int[ways.size()];

        for (int i = 0; i < ways.size(); i++) {
            count[i] = pageCount / ways.get(i).limitPage;
            differ[i] = pageCount % ways.get(i).limitPage;
        }

        // Walks from the last way down and stops at the first way whose limit fits at least once.
        // Reaching index 0 without a fit selects it in mode 2, so every non-empty list ends with a
        // selection. An empty list leaves selected and mode unchanged.
        for (int i = ways.size() - 1; i >= 0; i--) {
            if (count[i] < 1) {
                //达到最便宜，即使数量小于限制，也要用最便宜，大于的话，用最便宜 自动删除
                if (i == 0) {
                    selected = i;
                    mode = 2;
                }
            } else {
                // The largest way is taken as soon as it fits. Mode 0 needs exactly one fit with
                // nothing left over, so 60 pages on a limit of 30 still get mode 1.
                if (i == ways.size() - 1) {
                    selected = i;
                    if (differ[i] == 0 && count[i] == 1) {
                        //刚好
                        mode = 0;
                    } else {
                        //自动补齐
                        mode = 1;
                    }
                } else {
                    /**
                     * 找到比其大却性价比更高的印刷方式：即下个印刷方式 的前一些价格：
                     * 当前比最高小，再与下个比较
                     */
                    if (differ[i] == 0) {
                        //刚好
                        selected = i;
                        mode = 0;
                    } else {
                        //自动补齐更划算
                        int add = ways.get(i + 1).limitPage - ways.get(i).limitPage;

                        //比差异小，自动补齐，差异大，升级到更大规格
                        if (differ[i] <= add / 2) {
                            // Example with limits 10, 20 and 30 and pageCount 24: way 30 fits zero
                            // times, and way 20 fits once with differ 4. add is 10, and 4 <= 10 /
                            // 2, so way 20 stays selected in mode 1.
                            selected = i;
                            mode = 1;
                        } else {
                            // With pageCount 27 the differ is 7, above half of 10, so the next
                            // larger way is selected in mode 2. Because halving is integer, a gap
                            // of 11 also allows at most 5.
                            selected = i + 1;
                            mode = 2;
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_print_way, null);
        }

        nameText = (TextView) ViewCache.findView(convertView, R.id.tv_name);
        nameText.setText(getItemText(position));

        radioButton = (RadioButton) ViewCache.findView(convertView, R.id.rb_choice);
        // Recycled rows can arrive checked, so the radio state is set on both branches.
        if (position == selected) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        return convertView;
    }

    public String getItemText(int position) {
        String text = getPrintWay(position).name + " " + getPrintWay(position).minPrice + "元";

        if (position == selected && pageCount != getPrintWay(position).limitPage) {
            text += " (当前" + pageCount + "页)";
        }

        return text;
    }
}
