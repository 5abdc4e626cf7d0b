/*
 * Supplies the pages of activity.pager, one BridgeWebView for each entry of the activity's
 * optionList. Each page loads a fixed HTML page and receives its option as JSON through the
 * "js_PostCardPreview" bridge handler. It also registers "nt_postCardDel", so the page can post a
 * message carrying a postcard index to the activity's handler. Created views are recorded by
 * position in webViewList and with the pager, and destroyed pages are removed from the container
 * and destroyed.
 */
package com.dg11185.mypost.diy;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.diy.view.JazzyViewPager;
import com.dg11185.mypost.diy.view.OutlineContainer;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

class PostCardPagerAdapter extends PagerAdapter {

    final SharedActivity activity;

    PostCardPagerAdapter(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.optionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // When the page is wrapped in an OutlineContainer, the key object is the container's first
        // child, not the wrapper itself.
        if (view instanceof OutlineContainer)
            return ((OutlineContainer) view).getChildAt(0) == object;
        else
            return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final BridgeWebView childWebView = new BridgeWebView(activity.getApplicationContext());
        childWebView.setDefaultHandler(new DefaultHandler());
        childWebView.setWebViewClient(new BridgeWebViewClient(childWebView));
        childWebView.loadUrl("http://api.cardmaker.example/html5/post-card.html");

        // Serializes the option at this position with fastjson and hands it to the page; the
        // page's reply is only logged.
        childWebView.callHandler("js_PostCardPreview", JSON.toJSONString(activity.optionList.get(position)), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug("调用");
                AppUtils.logDebug(data);
            }
        });

        childWebView.registerHandler("nt_postCardDel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                // The page must send JSON with an integer postcardIndex; if it is absent,
                // getInteger returns null and unboxing it for putInt throws.
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bd = new Bundle();
                bd.putInt("postcardIndex", jsonObject.getInteger("postcardIndex"));
                msg.what = 8;
                msg.setData(bd);
                activity.handler.sendMessage(msg);
            }
        });


        container.addView(childWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.pager.setObjectForPosition(childWebView, position);

        // Keeps webViewList indexed by page position: an existing slot is replaced, otherwise the
        // view is inserted. add(position, ...) throws if position is past the list's size, so
        // positions must be reached in order.
        if (position < activity.webViewList.size())
            activity.webViewList.set(position, childWebView);
        else
            activity.webViewList.add(position, childWebView);

        return childWebView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((JazzyViewPager) container).removeView((View) object);
        ((BridgeWebView) object).destroy();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE reports every item as changed, so notifyDataSetChanged makes the pager
        // destroy and rebuild all pages.
        return POSITION_NONE;
    }
}
