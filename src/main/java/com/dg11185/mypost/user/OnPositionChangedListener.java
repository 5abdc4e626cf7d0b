package com.dg11185.mypost.user;

/**
 * Description:position改变监听类
 */
public interface OnPositionChangedListener {

    /**
     * 当显示的position改变
     * @param position 当前显示的position
     */
    public void onPositionSelected(int position);
}
