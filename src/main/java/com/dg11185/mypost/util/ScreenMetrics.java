/*
 * Supplies screen size and density from the display metrics of the context given on first use, and
 * reads them lazily. Each getter reloads all values while its own value is still zero. The values
 * sit in static fields shared through the single instance.
 */
package com.dg11185.mypost.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 获取屏幕参数单例类
 */
public class ScreenMetrics {
    private static ScreenMetrics instance;
    private Context context;
    private static int screenWidth;
    private static int screenHeight;
    private static int densityDpi;
    private static float density;

    private ScreenMetrics(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and keep the first one.
     */
    public static ScreenMetrics getInstance(Context context) {
        if(instance == null) {
            instance = new ScreenMetrics(context);
        }
        return instance;
    }

    private void loadMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // 拿到手机显示和相关信息
        dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
    }

    public int getScreenWidth() {
        if(screenWidth == 0)
            loadMetrics();
        return screenWidth;
    }

    public int getScreenHeight() {
        if(screenHeight == 0)
            loadMetrics();
        return screenHeight;
    }

    public float getDensity() {
        if(density == 0)
            loadMetrics();
        return density;
    }

    /**
     * 将传入的dp值根据当前屏幕的分辨率，返回所对应的px值
     * @param dp 需要转换的dp值
     * @return 转换后的px值
     */
    public int dpToPx(int dp) {
        // Truncates toward zero: at density 2.75, 10 dp gives 27 px.
        return (int) (dp * getDensity());
    }

    /**
     * 将传入的px值根据当前屏幕的分辨率，返回所对应的dp值
     * @param px 需要转换的px值
     * @return 转换后的dp值
     */
    public int pxToDp(int px) {
        // Also truncates: 100 px at density 2.75 gives 36 dp rather than the exact 36.36.
        return (int) (px / getDensity());
    }
}
