/*
 * Describes one image folder by its cover Image, name, path and image list, with equality judged
 * by folder path.
 */
package com.dg11185.imagepicker.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 图片文件夹 信息类
 */
public class Album {
    /** 文件夹封面图片 */
    public Image cover;
    /** 文件夹名称 */
    public String folderName;
    /** 文件夹路径 */
    public String folderPath;
    /** 文件夹中的图片列表 */
    public List<Image> images;

    @Override
    public boolean equals(Object o) {
        try {
            // Two albums are equal when their folderPath strings match, TextUtils.equals treating
            // two nulls as equal; a non-Album argument falls through to identity comparison.
            Album other = (Album) o;
            return TextUtils.equals(other.folderPath, folderPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
