/*
 * Two-pane picker that shows a list of merchant types and, beside it, the merchants of the chosen
 * type. Types come from the "types" Intent extra, or from a MerchantTypeListRequest when that
 * extra is missing or empty. Either way a "全部" entry with id 0 is put first, and id 0 means
 * merchants are requested with no type filter. A click on a tagged view switches the type and
 * reloads merchants, while attendMerchant follows or unfollows one merchant. One LoadingHints view
 * is reused for the loading, empty and error states of both requests, and leaving by back sets
 * RESULT_OK.
 */
package com.dg11185.mypost.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.merchant.request.AttendMerchantRequest;
import com.dg11185.mypost.merchant.request.AttendMerchantResponse;
import com.dg11185.mypost.merchant.request.MerchantListRequest;
import com.dg11185.mypost.merchant.request.MerchantListResponse;
import com.dg11185.mypost.merchant.request.MerchantTypeListRequest;
import com.dg11185.mypost.merchant.request.MerchantTypeListResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.ui.DividerItemDecoration;
import com.dg11185.ui.DrawableItemDecoration;
import com.dg11185.ui.LoadingHints;
import com.dg11185.ui.MDCheckBox;

import java.util.ArrayList;

public class CategoryActivity extends Activity implements View.OnClickListener {
    private ViewGroup typeContainer;
    private ViewGroup merchantContainer;
    RecyclerView typeList;
    CategoryAdapter typeAdapter;
    RecyclerView merchantList;
    MerchantAdapter merchantAdapter;

    /**
     * Reassigned from the Intent on every type load. After a non-empty load, index 0 holds the
     * "全部" entry, so list positions line up with selectedIndex.
     */
    ArrayList<MerchantType> merchantTypes;
    View.OnClickListener clickListener;
    LoadingHints loadingHints;
    /**
     * Position in merchantTypes of the highlighted type. It must be a valid index when
     * showMerchants runs, or get(selectedIndex) throws.
     */
    int selectedIndex = 0;
    /**
     * The same list object is kept for the activity's life. Each merchant response clears and
     * refills it in place before the adapter is notified.
     */
    ArrayList<Merchant> merchants = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // The caller's index counts the "全部" entry, so 0 selects all types and 1 selects the first
        // real type.
        selectedIndex = getIntent().getIntExtra("index", 0);

        initViews();
        loadData();
    }

    private void initViews() {
        clickListener = this;

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_category);
        findViewById(R.id.btn_back).setOnClickListener(this);

        loadingHints = (LoadingHints) findViewById(R.id.loadingHints);
        // The same state is set again in onClick before merchants are reloaded for another type.
        loadingHints.setState(1).setVisibility(View.VISIBLE);

        typeContainer = (ViewGroup) findViewById(R.id.fl_list_container2);
        merchantContainer = (ViewGroup) findViewById(R.id.fl_list_container3);

        typeList = (RecyclerView) findViewById(R.id.rv_category);
        typeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        typeList.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL,
                                                                    R.drawable.list_divider_content));
        typeAdapter = new CategoryAdapter(this);
        typeList.setAdapter(typeAdapter);

        merchantList = (RecyclerView) findViewById(R.id.rv_lm);
        merchantList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        merchantList.addItemDecoration(new DrawableItemDecoration(this,
                R.drawable.list_divider));
        merchantAdapter = new MerchantAdapter(this);
        merchantList.setAdapter(merchantAdapter);
    }

    private void loadData() {
        loadMerchantTypes();
    }

    private void loadMerchantTypes() {
        // 由Intent获取商家分类类别
        merchantTypes = getIntent().getParcelableArrayListExtra("types");
        // 第一项为“全部”
        final MerchantType type = new MerchantType();
        type.name = "全部";

        // getParcelableArrayListExtra returns null when the extra is absent. An empty list takes
        // its place here, which sends the code down the request branch.
        if (merchantTypes == null)
            merchantTypes = new ArrayList<>();

        if (merchantTypes.size() == 0) {
            MerchantTypeListRequest typeRequest = new MerchantTypeListRequest();
            // The userId parameter is sent only for a logged-in user; requests from anonymous
            // users carry none.
            if (AppSession.getInstance().isLoggedIn())
                typeRequest.addParam("userId", AppSession.getInstance().getUser().getUserId(), false);
            typeRequest.setListener(new ResponseListener<MerchantTypeListResponse>() {
                @Override
                public void onSuccess(MerchantTypeListResponse response) {
                    // 商家类型列表
                    merchantTypes.clear();
                    // A null or empty type list leaves merchantTypes empty. The code then
                    // refreshes the type list and returns without calling showMerchants, so no
                    // merchant request is made.
                    if (response.getMerchantTypes() == null || response.getMerchantTypes().size() <=
                            0) {
                        typeAdapter.notifyDataSetChanged();
                        return;
                    }
                    // The "全部" entry is added after clear, so it sits at index 0 exactly once even
                    // when types are reloaded.
                    merchantTypes.add(0, type);
                    merchantTypes.addAll(response.getMerchantTypes());
                    showMerchants();
                }

                @Override
                public void onError(String msg) { // 请求异常
                    // A failed type request shows the message in the LoadingHints with its action
                    // button hidden, and the merchant pane is never loaded.
                    loadingHints.setState(2)
                            .setMessage(msg).setActionButtonVisibility(View.GONE)
                            .setVisibility(View.VISIBLE);
                    AppUtils.showToast(msg);
                }
            });

            RequestSender.send(typeRequest);
        } else {
            // 有缓存信息，直接显示
            if (merchantTypes.get(0).id != 0)
                merchantTypes.add(0, type);

            typeAdapter.notifyDataSetChanged();
            showMerchants();
        }
    }

    final void showMerchants() {
        typeContainer.setVisibility(View.VISIBLE);
        // loadingHints为一个全局唯一view，每次被add调用时必须先从旧的容器中移除，否则会抛异常
        ((ViewGroup) loadingHints.getParent()).removeView(loadingHints);
        merchantContainer.addView(loadingHints);
        typeAdapter.notifyDataSetChanged();
        // When the "全部" entry is selected this id is 0, which loadMerchants treats as no filter.
        int id = merchantTypes.get(selectedIndex).id;
        loadMerchants(id);
    }

    private void loadMerchants(int typeId) {
        MerchantListRequest merchantRequest = new MerchantListRequest();
        merchantRequest.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        if (AppSession.getInstance().isLoggedIn())
            merchantRequest.addParam("userId", AppSession.getInstance().getUser().getUserId(), false);

        // Type 0 sends no typeId, so the request covers every type.
        if (typeId != 0)
            merchantRequest.addParam("typeId", typeId, false);

        merchantRequest.setListener(new ResponseListener<MerchantListResponse>() {
            @Override
            public void onSuccess(MerchantListResponse response) {
                // Clearing first means an empty response also empties the displayed list. The list
                // view is made visible in both branches.
                merchants.clear();
                if (response.getMerchants() != null && response.getMerchants().size() > 0) {
                    merchants.addAll(response.getMerchants());
                    loadingHints.setVisibility(View.GONE);
                } else {
                    loadingHints.setState(2).setMessage
                            ("暂时没有此类型哦!").setActionButtonVisibility(View.GONE)
                            .setVisibility(View.VISIBLE);
                }
                merchantList.setVisibility(View.VISIBLE);
                merchantAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // On error merchantList keeps its current visibility. After a type switch in
                // onClick, it therefore stays hidden behind the error state.
                loadingHints.setState(3).setVisibility(View.VISIBLE);
                AppUtils.showToast(msg);
            }
        });

        RequestSender.send(merchantRequest);
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A non-zero attendType follows the merchant and zero unfollows it. The merchant's attended
     * flag and the optional checkbox change only after the server reports success, so a failed
     * request leaves both as they were.
     */
    final void attendMerchant(final Merchant merchant, final int attendType, final MDCheckBox
            checkBox) {
        // Users who are not logged in are sent to the login screen, and no request is made.
        if (!AppSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, StartLoginActivity.class));
            return;
        }
        final AttendMerchantRequest attendRequest = new AttendMerchantRequest();
        attendRequest.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        attendRequest.addParam("merchantId", merchant.id, true);
        attendRequest.addParam("attendType", attendType, true);
        attendRequest.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        attendRequest.setListener(new ResponseListener<AttendMerchantResponse>() {

            @Override
            public void onSuccess(AttendMerchantResponse response) {
                merchant.attended = attendType != 0;
                if (checkBox != null)
                    checkBox.setChecked(attendType != 0, true);
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast(msg);
            }
        });
        RequestSender.send(attendRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 re-runs the type load whatever the resultCode. That load re-reads the
        // Intent extra, so it may fall back to a fresh network request.
        if (requestCode == 100)
            loadMerchantTypes();
    }

    @Override
    public void onClick(View view) {
        // Views that carry a tag are type rows, and the tag is their Integer position. Untagged
        // views are handled by id below.
        if (view.getTag() != null) {
            int index = (int) view.getTag();
            // Clicking the type that is already selected does nothing. Otherwise both the old and
            // new rows are notified so the highlight moves, and the merchant list is hidden and
            // reloaded for the new type.
            if (index != selectedIndex) {
                typeAdapter.notifyItemChanged(selectedIndex);
                typeAdapter.notifyItemChanged(index);
                selectedIndex = index;

                merchantList.setVisibility(View.GONE);
                loadingHints.setState(1);
                loadMerchants(merchantTypes.get(index).id);
            }
        } else {
            switch (view.getId()) {
                case R.id.btn_back:
                    finishWithResult();
                    break;
            }
        }
    }

    /**
     * The back key finishes through the same path as the back button, so the caller gets RESULT_OK
     * either way.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
