/*
 * Base for activities that offer a share sheet with four targets. showSharePopup builds and shows
 * the popup; a tap on a target runs beforeShare so the subclass can set the share fields, closes
 * the popup and hands those fields to the WeChat, Weibo or QQ helper. Results come back on
 * separate paths: Weibo responses arrive through the intent in onCreate or onNewIntent and end in
 * onResponse toasts. The QQ result arrives in onActivityResult and is forwarded only while
 * qqSharePending marks a QQ share in progress.
 */
package com.dg11185.mypost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dg11185.mypost.user.QqManager;
import com.dg11185.mypost.util.WeChatShare;
import com.dg11185.mypost.util.WeiboShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

public abstract class BaseShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

    // 分享的链接，内容，图片，标题
    public String shareUrl;
    public String shareText;
    public String shareImageUrl;
    public String title;

    private View sharePopupView;
    private PopupWindow sharePopup;

    /**
     * Set to 1 just before a Qzone share so the next activity result is routed to the QQ listener,
     * then reset to 0.
     */
    private int qqSharePending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weibo responses are handled here only when the activity is being recreated; a running
        // instance gets them in onNewIntent.
        if (savedInstanceState != null) {
            WeiboShare.getInstance().getShareApi().handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * Called before each share; any field it leaves unset is passed on as it is, null by default.
     */
    protected abstract void beforeShare();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share1:
                // beforeShare runs first so subclasses can fill title, shareText, shareImageUrl and shareUrl
                // before they are read. sharePopup must already exist, so showSharePopup has to
                // have run.
                beforeShare();
                sharePopup.dismiss();
                // share1 and share2 make the same WeChat call, differing only in the final boolean
                // argument.
                new WeChatShare().shareImageFromUrl(shareUrl, title, shareText, shareImageUrl, false);
                break;
            case R.id.share2:
                beforeShare();
                sharePopup.dismiss();
                new WeChatShare().shareImageFromUrl(shareUrl, title, shareText, shareImageUrl, true);
                break;
            case R.id.share3:
                beforeShare();
                sharePopup.dismiss();
                // The Weibo result comes back later through onNewIntent or onCreate and ends in
                // onResponse.
                WeiboShare.getInstance().shareWebpage(this, title, shareText, shareImageUrl, shareUrl);
                break;
            case R.id.share4:
                beforeShare();
                sharePopup.dismiss();
                qqSharePending = 1;
                QqManager.getInstance().shareToQzone(this, title, shareText, shareUrl, shareImageUrl);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (qqSharePending == 1) {
            // Any activity result is forwarded while the flag is set, whatever its request code.
            Tencent.handleResultData(data, QqManager.getInstance().getQzoneListener());
            qqSharePending = 0;
        }
    }

    protected void showSharePopup(View anchor) {
        // A fresh view gets new listeners on every call, but the PopupWindow is created only once,
        // around the view from the first call.
        sharePopupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_share, null);
        sharePopupView.findViewById(R.id.share1).setOnClickListener(this);
        sharePopupView.findViewById(R.id.share2).setOnClickListener(this);
        sharePopupView.findViewById(R.id.share3).setOnClickListener(this);
        sharePopupView.findViewById(R.id.share4).setOnClickListener(this);
        if (sharePopup == null) {
            sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            sharePopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        }
        sharePopup.setAnimationStyle(R.style.share_popup);
        // Shown full width, pinned to the bottom edge of the window that holds anchor.
        sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShare.getInstance().getShareApi().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
            // nothing.
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "分享失败 Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
