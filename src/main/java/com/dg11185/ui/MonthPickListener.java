package com.dg11185.ui;

/**
 * @describe 月份选择监听，date 形如 "2017年1月"
 */
public interface MonthPickListener {
    /**
     * date is the row text exactly as the popup lists it.
     */
    void onMonthPicked(String date);
}
