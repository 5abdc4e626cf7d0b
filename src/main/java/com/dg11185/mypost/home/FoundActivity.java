/*
 * Lists merchants in an ExpandableListView backed by MerchantExpandableAdapter and lets a
 * logged-in user follow one by tapping its row. The tap sends an AttendMerchantRequest. On success
 * the merchant is flagged attended, added to MerchantCache.attendedMerchants and given a new row
 * icon, and RESULT_OK is set. Users who are not logged in are sent to LoginActivity instead.
 */
package com.dg11185.mypost.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.MerchantCache;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.merchant.request.AttendMerchantRequest;
import com.dg11185.mypost.merchant.request.AttendMerchantResponse;
import com.dg11185.mypost.user.LoginActivity;
import com.dg11185.mypost.util.AppUtils;

/**
 * 发现
 */
public class FoundActivity extends Activity implements View.OnClickListener, ExpandableListView
        .OnChildClickListener {
    private ExpandableListView listView;
    private MerchantExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stub);

        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.found);

        initEmpty();
        initListView();
        initAdapter();
    }

    private void initEmpty() {
    }

    private void initListView() {
        listView = (ExpandableListView) findViewById(R.id.elv_goods);
        // The list shows ll_empty whenever its adapter has nothing to display.
        listView.setEmptyView(findViewById(R.id.ll_empty));
    }

    private void initAdapter() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        adapter = new MerchantExpandableAdapter(this);
        listView.setAdapter(adapter);

        // setIndicatorBoundsRelative exists only from API 18. Both calls place the group indicator
        // between 36dp and 12dp short of the full screen width.
        if (Build.VERSION.SDK_INT < 18) {
            listView.setIndicatorBounds(dpToPx(36),
                    dpToPx(12));
        } else {
            listView.setIndicatorBoundsRelative(dpToPx(36),
                    dpToPx(12));
        }

        listView.setOnChildClickListener(this);
    }

    // 屏幕宽度减去给定dp值对应的像素
    private int dpToPx(int dimenVal) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Subtracts the dp value in pixels from the screen width, then rounds by adding 0.5 before
        // truncating. For example, at 1080px wide and density 3, 36 gives 1080 - 108 + 0.5 =
        // 972.5, truncated to 972, and 12 gives 1044.
        return (int) (dm.widthPixels - dm.density * dimenVal + 0.5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        Merchant merchant = adapter.getMerchant(groupPosition, childPosition);
        // A tap from a user who is not logged in opens the login screen with a prompt and sends no
        // request.
        if (AppSession.getInstance().isLoggedIn())
            addMerchant(merchant, v);
        else {
            startActivity(new Intent(this, LoginActivity.class));
            AppUtils.showToast("请先登录");
        }
        // Returning true consumes every child click, whether or not a request was sent.
        return true;
    }

    // 添加
    private void addMerchant(final Merchant merchant, final View itemView) {
        final AttendMerchantRequest attendRequest = new AttendMerchantRequest();
        attendRequest.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        attendRequest.addParam("merchantId", merchant.id, true);
        // attendType is fixed at 1, so this screen can only add a follow and never remove one.
        attendRequest.addParam("attendType", 1, true);
        attendRequest.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        attendRequest.setListener(new ResponseListener<AttendMerchantResponse>() {
            @Override
            public void onSuccess(AttendMerchantResponse response) {
                AppUtils.showToast("添加成功");
                merchant.attended = true;
                MerchantCache.attendedMerchants.add(merchant);
                // The row view's tag is read as its ExpandableViewHolder. A row without a tag
                // still gets the data updates above but keeps its old icon.
                ExpandableViewHolder holder = (ExpandableViewHolder) itemView.getTag();
                if (holder != null)
                    holder.statusIcon.setImageResource(R.drawable.merchant_like);
                setResult(RESULT_OK);
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast(msg);
            }
        });
        RequestSender.send(attendRequest);
    }
}
