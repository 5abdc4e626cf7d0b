/*
 * Loads a bitmap synchronously from either an http(s) URL or a local file path, chosen by the
 * string's prefix. Failures end in null rather than an exception.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步读取图片（须在工作线程调用）：http(s) 地址从网络下载，其他视为本地路径
 */
public class BitmapLoader {

    /** 读取失败时返回 null */
    public static Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s between reads; a timeout surfaces as an IOException
            // and yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream itself returns null for data it cannot decode; the stream is closed
                // either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, after the return value has been computed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
