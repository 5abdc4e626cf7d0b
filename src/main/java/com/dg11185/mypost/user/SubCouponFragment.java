/*
 * Base for coupon list screens: it builds a vertical RecyclerView with a coupon divider and a
 * loading hint view, then lets each subclass finish the setup. Subclasses fill the shared coupons
 * list and attach their own adapter in initViews.
 */
package com.dg11185.mypost.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.ui.LoadingHints;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:优惠券列表页的基类
 */
public abstract class SubCouponFragment extends Fragment {

    RecyclerView recyclerView;
    List<Coupon> coupons = new ArrayList<>();
    LoadingHints loadingHints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_coupon, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration receives the fragment itself along with the divider drawable.
        recyclerView.addItemDecoration(new CouponDividerDecoration(this, getActivity(), R.drawable.coupon_divider));
        loadingHints = (LoadingHints) view.findViewById(R.id.loading_hints);
        // This is called last, so subclasses can rely on recyclerView and loadingHints already
        // being assigned.
        initViews(view);
        return view;
    }

    protected abstract void initViews(View view);
}
