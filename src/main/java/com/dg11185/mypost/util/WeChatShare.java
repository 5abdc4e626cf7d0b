/*
 * Shares a web page link with a thumbnail to WeChat, either to a chat or to the timeline.
 * shareImageFromUrl fetches the thumbnail through ImageLoader and hands it to shareWebpage,
 * passing null when the load fails. shareWebpage checks that WeChat is installed and supports the
 * required API level. It then prepares a 150 by 150 lightened thumbnail, checks the network and
 * sends the request through the application's shared WeChat API object.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享辅助类
 */
public class WeChatShare {
    /**
     * Lowest value of getWXAppSupportAPI that isApiSupported accepts.
     */
    private final int wxApiLevel = 553779201;

    /**
     * url+title+description+image方式
     * @param webPageUrl 跳转网页的url
     * @param title 网页分享的标题
     * @param description 网页分享的描述信息
     * @param imageUrl 网页分享的缩略图url
     * @param isTimeline True:分享到朋友圈，False:分享给朋友
     */
    public void shareImageFromUrl(final String webPageUrl, final String title, final String description,
                                  String imageUrl, final boolean isTimeline) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                shareWebpage(webPageUrl, title, description, (Bitmap) null, isTimeline);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                shareWebpage(webPageUrl, title, description, bitmap, isTimeline);
            }

            // A cancelled load shares nothing. A failed load still shares, with the default
            // thumbnail.
            @Override
            public void onLoadingCancelled(String s, View view) {}
        });
    }

    /**
     * url+title+description+image方式
     * @param webPageUrl 跳转网页的url
     * @param title 网页分享的标题
     * @param description 网页分享的描述信息
     * @param bitmap 网页分享的缩略图
     * @param isTimeline True:分享到朋友圈，False:分享给朋友
     */
    public void shareWebpage(String webPageUrl, String title, String description,
                             Bitmap bitmap, boolean isTimeline) {
        if (!isWXInstalled()) {
            AppUtils.showToast("当前系统没有安装微信");
            return;
        }

        if (!isApiSupported()) {
            AppUtils.showToast("当前微信版本过低");
            return;
        }

        Bitmap targetBitmap = bitmap;
        // A null thumbnail, including the one passed after a failed load, falls back to the app's
        // error picture.
        if (targetBitmap == null)
            targetBitmap = BitmapFactory.decodeResource(MainApp.getInstance().getResources(),
                    R.mipmap.ic_error_picture);
        if (targetBitmap != null)
            targetBitmap = AppUtils.scaleBitmap(targetBitmap, 150, 150);
        targetBitmap = AppUtils.lightenBitmap(targetBitmap);

        // The network is checked only after the thumbnail is prepared, so that work is discarded
        // when offline.
        if (!AppUtils.isNetworkConnected()) {
            AppUtils.showToast("请检查网络连接");
            return;
        }

        // 分享网页url
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webPageUrl;

        WXImageObject imageObject = new WXImageObject(targetBitmap);
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // The thumbnail bytes come from the image object's imageData, and the image object itself
        // is not attached to the message.
        msg.thumbData = imageObject.imageData;

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // When isTimeline is false the scene field keeps its SendMessageToWX.Req default, which
        // the @param comments treat as sharing to a friend.
        if (isTimeline)
            request.scene = SendMessageToWX.Req.WXSceneTimeline;
        // The current time in milliseconds serves as this request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;

        // 发送请求
        MainApp.getInstance().getWxApi().sendReq(request);
    }

    private boolean isWXInstalled() {
        return MainApp.getInstance().getWxApi().isWXAppInstalled();
    }

    private boolean isApiSupported() {
        return MainApp.getInstance().getWxApi().getWXAppSupportAPI() >= wxApiLevel;
    }
}
