/*
 * Base for MDCheckBox listeners that fixes the owning box and a list position at construction;
 * MDCheckBox passes this stored position back into onCheckChanged.
 */
package com.dg11185.ui;

/**
 * @describe MDCheckBox 选中状态改变的监听，记住所属的选择框和列表位置
 */
public abstract class OnCheckChangedListener {
    /** 所属的选择框 **/
    protected final MDCheckBox checkBox;
    /** 所在列表的位置 **/
    protected final int position;

    public OnCheckChangedListener(MDCheckBox checkBox, int position) {
        this.checkBox = checkBox;
        this.position = position;
    }

    public abstract void onCheckChanged(int position, boolean isChecked);
}
