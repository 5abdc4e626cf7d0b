/*
 * Fades an image in over 500 ms the first time its URI finishes loading and shows it directly on
 * later loads. The record of URIs is a static synchronized list that every listener instance
 * shares and that is never cleared. A null bitmap leaves the view untouched and the URI
 * unrecorded.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载渐显监听器
 * 通过imageUri参数，如果是首次加载的图片则增加渐显动画，否则直接显示
 */
public class FadeInImageListener extends SimpleImageLoadingListener {
    static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean isFirstDisplay = !loadedUris.contains(imageUri);
            if (isFirstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);  // 渐显设置
                loadedUris.add(imageUri);
            }
        }
    }
}
