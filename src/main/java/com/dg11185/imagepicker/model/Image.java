/*
 * Describes one local picture by path, name and date added; equality is by path, which is what
 * lets ImageAdapter find selected images with contains and remove.
 */
package com.dg11185.imagepicker.model;

import android.text.TextUtils;

/**
 * 图片基本信息类
 */
public class Image {
    /** 图片在本地的路径 */
    public String path;
    /** 图片名称 */
    public String name;
    /** 图片添加时间 */
    public long dateAdded;

    public Image(String path, String name, long dateAdded) {
        this.path = path;
        this.name = name;
        this.dateAdded = dateAdded;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            // Matching path strings mean equal, including both null; a non-Image argument falls
            // back to identity.
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
