/*
 * Single-method callback that FingerPaintView calls on each touch-down, before the stroke is
 * added.
 */
package com.dg11185.mypost.diy.view;

/**
 * 手写板开始书写（手指按下）时的通知
 */
public interface OnOutsideTouchListener {
    void onOutsideTouch();
}
