/*
 * Shows the home screen: a three-column grid of merchants under two full-width header rows, with
 * pull-to-refresh, an edit mode for deleting and reordering, and links to category and merchant
 * pages. A full reload always runs in two steps. loadMerchantTypes fills merchantTypes and, only
 * on success, calls requestMerchantList. That call fills merchants and then either builds the
 * RecyclerView on the first success or notifies the existing adapter. Grid item views carry
 * dash-separated tags that onClick splits to decide the action. Deleting and reordering are each
 * sent to the server as soon as they happen.
 */
package com.dg11185.mypost.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.mypost.diy.adapter.touch.DragEventListener;
import com.dg11185.mypost.diy.adapter.touch.LockedEdgeTouchCallback;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.merchant.request.AttendMerchantRequest;
import com.dg11185.mypost.merchant.request.AttendMerchantResponse;
import com.dg11185.mypost.merchant.request.MerchantListRequest;
import com.dg11185.mypost.merchant.request.MerchantListResponse;
import com.dg11185.mypost.merchant.request.MerchantTypeListRequest;
import com.dg11185.mypost.merchant.request.MerchantTypeListResponse;
import com.dg11185.mypost.merchant.request.SortAttendedMerchantRequest;
import com.dg11185.mypost.merchant.request.SortAttendedMerchantResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.LoadingHints;
import com.dg11185.ui.SpacingItemDecoration;
import com.dg11185.ui.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 */
public class HomeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    // 快速筛选下的常用分类
    public ArrayList<MerchantType> merchantTypes = new ArrayList<>();

    // 具体的商家
    public List<Merchant> merchants = new ArrayList<>();

    /**
     * Both point to this fragment once initViews has run and are null before that.
     */
    View.OnClickListener clickListener = null;
    View.OnLongClickListener longClickListener = null;
    /**
     * Created by setupRecyclerView on the first successful merchant load and null until then,
     * which is why the refresh listener and onPause check it before use.
     */
    public HomeAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    HomeTypeAdapter listLoader;

    private View rootView = null;
    /**
     * Login state captured when the fragment is created. onCreateView compares it with the session
     * to see whether the user logged in or out since the view was built.
     */
    private boolean userLoggedIn = false;
    /**
     * Adapter position where the current drag began. onDragEnded compares the drop position with
     * it to decide whether the order changed.
     */
    int selectedPosition = 0;
    LoadingHints loadingHints;
    public TextView doneButton;

    private ItemTouchHelper touchHelper;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        userLoggedIn = AppSession.getInstance().isLoggedIn();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated root view is kept across view recreations, so the layout and first load
        // happen once. Later calls return the same view and reload data only when the login state
        // has changed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null, false);
            initViews();
        } else if (userLoggedIn != AppSession.getInstance().isLoggedIn()) {     // 用户登录状态发生改变，重新获取数据
            // The spinner is started by hand because loadMerchantTypes does not start it. The
            // success and error paths of the chain turn it off again.
            refreshLayout.setRefreshing(true);
            loadMerchantTypes();
            userLoggedIn = AppSession.getInstance().isLoggedIn();
        }
        return rootView;
    }

    private void initViews() {

        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_common_title);
        titleView.setText(R.string.main_page_title);

        rootView.findViewById(R.id.toolbar_common_back).setVisibility(View.GONE);

        View menuButton = rootView.findViewById(R.id.toolbar_common_menu);
        menuButton.setOnClickListener(this);

        doneButton = (TextView) rootView.findViewById(R.id.toolbar_common_right_text1);
        doneButton.setOnClickListener(this);
        doneButton.setText("完成");

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent, R.color.yellow, R.color.red);

        // 刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Edit mode is left before reloading. The adapter is checked because a pull can
                // come before the first list has loaded.
                if (adapter != null && adapter.isEditMode()) {
                    setEditMode(false);
                }
                loadMerchantTypes();
            }
        });

        clickListener = this;
        longClickListener = this;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        loadingHints = (LoadingHints) rootView.findViewById(R.id.loading_hints);
        // The hint view covers the grid during the first load, with no action button.
        // requestMerchantList hides it on success, and showError reuses it for failures.
        loadingHints.setState(1).setActionButtonVisibility(View.GONE).setVisibility(View.VISIBLE);

        loadMerchantTypes();
    }

    /**
     * 离开页面时退出编辑模式
     */
    @Override
    public void onPause() {
        if (adapter != null && adapter.isEditMode()) {
            setEditMode(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void requestMerchantList() {

        // 获取商家列表
        MerchantListRequest request = new MerchantListRequest();
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        // Logged-in users get their own followed list from one path, keyed by userId. Guests get
        // the recommended list from another path.
        if (AppSession.getInstance().isLoggedIn()) {
            request.setPath("merchant/getUserMerchantList.do");
            request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        } else {
            request.setPath("merchant/getMerchantList.do");
            request.addParam("recommend", 1, false);
        }
        request.setListener(new ResponseListener<MerchantListResponse>() {
            @Override
            public void onSuccess(MerchantListResponse response) {

                recyclerView.setVisibility(View.VISIBLE);
                loadingHints.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                // The list is cleared even when the response has no merchants, so a null or empty
                // list gives an empty grid rather than stale items.
                merchants.clear();

                if (response.getMerchants() != null) {
                    merchants.addAll(response.getMerchants());
                }

                // 初始化RecyclerView
                if (adapter == null) {
                    // Only the first success builds the adapter, layout manager, decoration and
                    // drag helper. Later loads reuse the same list object and just notify the
                    // adapter.
                    setupRecyclerView();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorMessage) {

                // The grid is hidden so that only the error panel is visible.
                recyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                showError(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Turns the loading hint view into an error panel. Its retry button restarts the whole chain
     * from loadMerchantTypes, not just the merchant request.
     */
    private void showError(String errorMessage) {
        loadingHints.setState(3)
                .setIconResource(R.drawable.loading_error)
                .setActionButtonVisibility(View.VISIBLE)
                .setMessage(errorMessage)
                .setActionButtonText("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMerchantTypes();
                    }
                })
                .setVisibility(View.VISIBLE);
    }

    /**
     * First step of every full reload: initial view setup, pull-to-refresh, retry and a login
     * change. If this request fails, merchants are never requested and the error panel is shown
     * instead.
     */
    final void loadMerchantTypes() {

        // 优先获取常用分类表，获取快捷筛选和列表筛选中的分类数据
        MerchantTypeListRequest request = new MerchantTypeListRequest();
        if (AppSession.getInstance().isLoggedIn()) {
            request.addParam("userId", AppSession.getInstance().getUser().getUserId(), false);
        }
        request.setListener(new ResponseListener<MerchantTypeListResponse>() {
            @Override
            public void onSuccess(MerchantTypeListResponse response) {
                merchantTypes.clear();
                // A null or empty type list still goes on to load merchants, leaving merchantTypes
                // empty.
                if (response.getMerchantTypes() != null && response.getMerchantTypes().size() > 0) {
                    merchantTypes.addAll(response.getMerchantTypes());
                }
                requestMerchantList();
            }

            @Override
            public void onError(String errorMessage) {

                recyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                showError(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onClick(View view) {

        // Untagged views are toolbar buttons, told apart by id. Tagged views are grid items whose
        // tag is split on '-'. For example, 'merchant-42-Shop' gives action 'merchant', id '42'
        // and title 'Shop'.
        if (view.getTag() == null) {
            switch (view.getId()) {

                // 查看全部分类
                case R.id.toolbar_common_menu:
                    Intent i = new Intent(getActivity(), CategoryActivity.class);
                    // Every category launch uses request code 0. onActivityResult reloads the
                    // merchant list when any of them returns RESULT_OK.
                    startActivityForResult(i, 0);
                    break;

                // 完成编辑
                case R.id.toolbar_common_right_text1:
                    setEditMode(false);
                    break;
            }

        } else {
            String[] components = ((String) view.getTag()).split("-");

            // 列表点击事件，打开不同类型的商家列表
            if (components[0].equals("type")) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putParcelableArrayListExtra("types", merchantTypes);
                // CategoryActivity gets the tag's type index plus one, so tag 'type-2' opens index
                // 3.
                intent.putExtra("index", Integer.parseInt(components[1]) + 1);
                startActivityForResult(intent, 0);

                // 删除点击事件
            } else if (components[0].equals("delete")) {

                // Deleting unfollows the merchant on the server, so it needs a logged-in user.
                // Guests get a prompt and the list stays unchanged.
                if (AppSession.getInstance().getUser() == null) {
                    AppUtils.showToast("请先登录");
                } else {
                    int index = Integer.parseInt(components[1]);
                    // The item is removed locally at once. The unfollow result only shows a toast
                    // and does not put it back.
                    Merchant merchant = merchants.remove(index);

                    // 取消关注
                    unfollowMerchant(merchant);

                    // Adapter positions are shifted by the two header rows, so list index 0 is
                    // position 2. For index 3 and an item count of 12 after removal, position 5 is
                    // removed and positions 5 to 11 are rebound.
                    adapter.notifyItemRemoved(index + 2);
                    adapter.notifyItemRangeChanged(index + 2, adapter.getItemCount() - index - 2);
                }

            } else if (components[0].equals("merchant")) {
                // 跳转到对应的商家页面
                Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                // Tag parts 1 and 2 supply the merchant id for the page URL and the page title.
                intent.putExtra("action_url", "http://api.example/html5/post-index.html?id=" + components[1]);
                intent.putExtra("title", components[2]);
                startActivity(intent);

            } else if (components[0].equals("add")) {

                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putParcelableArrayListExtra("types", merchantTypes);
                startActivityForResult(intent, 0);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the merchant list is reloaded here; the type list is kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            refreshLayout.setRefreshing(true);
            requestMerchantList();
        }
    }

    /**
     * Sends the unfollow for one merchant with the current user and timestamp. Callers must
     * already have checked that getUser() is non-null, because it is read here without a check.
     */
    private void unfollowMerchant(Merchant merchant) {
        AttendMerchantRequest request = new AttendMerchantRequest();
        request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        request.addParam("merchantId", merchant.id, true);
        request.addParam("attendType", 0, true);
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);

        request.setListener(new ResponseListener<AttendMerchantResponse>() {
            @Override
            public void onSuccess(AttendMerchantResponse response) {
                AppUtils.showToast("取消关注成功");
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
            }
        });

        RequestSender.send(request);
    }

    /**
     * Sends the whole current order, not just the moved item: each merchant's id with its list
     * index as serialNum. Three merchants A, B, C give 0, 1, 2. A JSONException from put goes back
     * to the caller.
     */
    final void saveSortOrder() throws JSONException {

        if (AppSession.getInstance().getUser() == null) {
            AppUtils.showToast("请先登录");
            return;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < merchants.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("merchantId", merchants.get(i).id);
            object.put("serialNum", i);

            array.put(object);
        }

        SortAttendedMerchantRequest request =
                new SortAttendedMerchantRequest(array.toString(),
                        AppSession.getInstance().getUser().getUserId(),
                        AppSession.getInstance().getTimestamp());
        request.setListener(new ResponseListener<SortAttendedMerchantResponse>() {
            @Override
            public void onSuccess(SortAttendedMerchantResponse response) {
                AppUtils.showToast("排序完成");
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    /**
     * The adapter guard means this runs once, so the decoration and the touch helper are never
     * attached a second time.
     */
    final void setupRecyclerView() {
        if (adapter == null) {
            adapter = new HomeAdapter(this, getContext());

            GridLayoutManager layoutManager = new WrapContentGridLayoutManager(getContext(), 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 and 1 are header rows that take all 3 spans. Every merchant
                    // after them takes 1 span, so merchants sit three to a row.
                    return (position == 0 || position == 1) ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);

            int gap = ScreenMetrics.getInstance(getContext()).dpToPx(1); // 1dp
            recyclerView.addItemDecoration(new SpacingItemDecoration(gap, gap));

            recyclerView.setAdapter(adapter);

            // The drag listener records the start position and saves the order only when the drop
            // position is different, so a drag released in place sends nothing.
            LockedEdgeTouchCallback touchCallback = new LockedEdgeTouchCallback(adapter);
            touchCallback.setDragListener(new DragEventListener() {
                @Override
                public void onDragStarted(int pos) {
                    selectedPosition = pos;
                }

                @Override
                public void onDragEnded(int pos) {
                    if (pos != selectedPosition) {
                        try {
                            saveSortOrder();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            touchHelper = new ItemTouchHelper(touchCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Any long click that reaches here turns on edit mode and consumes the event, so no click
        // follows it.
        setEditMode(true);
        return true;
    }

    /**
     * Assumes the adapter already exists. The done button is shown exactly while edit mode is on.
     */
    public void setEditMode(boolean enabled) {
        doneButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        adapter.setEditMode(enabled);
        adapter.notifyItemRangeChanged(2, adapter.getItemCount() - 2); // 不刷新顶部的两个头部项
    }
}
