/*
 * Lists the current user's coupons of one type in the My Coupons page, fetching them from the
 * server when the view is created. newInstance puts the type into the arguments, and initViews
 * reads it back, attaches the adapter and starts loadCoupons. loadCoupons fills the inherited
 * coupons list and drives the loading hint through its states, offering a retry on failure.
 */
package com.dg11185.mypost.user;

import android.os.Bundle;
import android.view.View;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.mypost.poster.request.RawRequest;
import com.dg11185.mypost.poster.request.RawResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的优惠券中一类优惠券的列表，couponType：0可使用，1已使用，4已过期
 */
public class SubNormalCouponFragment extends SubCouponFragment {

    int couponType;
    private SubNormalCouponAdapter adapter;

    public static SubNormalCouponFragment newInstance(int couponType) {
        SubNormalCouponFragment fragment = new SubNormalCouponFragment();
        Bundle args = new Bundle();
        args.putInt("couponType", couponType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Arguments are set only by newInstance, so creating the fragment any other way leaves
        // getArguments returning null here.
        couponType = getArguments().getInt("couponType");
        adapter = new SubNormalCouponAdapter(this);
        recyclerView.setAdapter(adapter);
        loadCoupons();
    }

    final void loadCoupons() {
        loadingHints.setState(1).setVisibility(View.VISIBLE);
        RawRequest request = new RawRequest();
        request.setPath("order/getCouponList.do");
        request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        request.addParam("couponType", couponType, true);
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        request.setListener(new ResponseListener<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                // Clearing first keeps a retry or reload from appending duplicates to the list.
                coupons.clear();
                try {
                    JSONArray objs = new JSONObject(response.body).optJSONArray("objs");
                    // A missing objs array yields an empty list, and on a parse error the items
                    // read before it are kept.
                    for (int i = 0; objs != null && i < objs.length(); i++) {
                        coupons.add(new Coupon(objs.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // An empty list means there are no coupons of this type, so the hint stays visible
                // with an empty-list message instead of being hidden.
                if (coupons.size() == 0) {
                    loadingHints.setState(2).setMessageResource(R.string.coupon_list_empty);
                } else {
                    loadingHints.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                loadingHints.setState(3)
                        .setMessage(errorMessage)
                        .setActionButton(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry reruns the whole request, which resets the hint before
                                // sending again.
                                loadCoupons();
                            }
                        });
            }
        });
        RequestSender.send(request);
    }
}
