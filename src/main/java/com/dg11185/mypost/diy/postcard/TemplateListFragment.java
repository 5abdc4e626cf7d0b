/*
 * Shows one theme's postcard templates in a three-column grid, loading them from the server page
 * by page as the user scrolls. newInstance puts the theme id in the arguments, onCreate reads it,
 * and onCreateView builds the grid, shows a loading state and requests the current page. loadPage
 * and the scroll listener share currentPage, totalPages and isLoading, so a new page is requested
 * only when no request is in flight and the last response suggested more. Results collect in
 * formats, and the adapter is notified after each successful non-empty load.
 */
package com.dg11185.mypost.diy.postcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.FormatBean;
import com.dg11185.mypost.poster.request.FormatListRequest;
import com.dg11185.mypost.poster.request.FormatListResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.GridSpacingDecoration2;
import com.dg11185.ui.LoadingHints;

import java.util.ArrayList;

public class TemplateListFragment extends Fragment {

    int itemWidth;
    int itemHeight;
    /**
     * 1-based number of the last page requested.
     */
    int currentPage = 1;
    boolean isLoading = false;
    /**
     * Highest page thought to exist; loadPage sets it to at most one more than currentPage.
     */
    int totalPages = 0;
    private int pageSize = 10;
    int spanCount = 3;
    ArrayList<FormatBean> formats;
    RecyclerView recyclerView;
    TemplateListAdapter adapter;
    LoadingHints loadingView;
    private int themeId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the fragment must be created through newInstance; otherwise
        // getArguments() returns null here.
        themeId = getArguments().getInt("themeId");
    }

    public static TemplateListFragment newInstance(int themeId){
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putInt("themeId", themeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view1 = inflater.inflate(R.layout.diy_fragment_categories, null);

        recyclerView = (RecyclerView) view1.findViewById(R.id.diy_categories_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new TemplateListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration2(spanCount, getResources().getDimensionPixelSize(R.dimen.grid_item_spacing), true));
        // Empties any list kept from an earlier view before the new request fills it.
        if(formats != null){
            formats.clear();
        }

        loadingView = (LoadingHints) view1.findViewById(R.id.diy_categories_loading_hints);
        // State 1 stays up until the first response hides it or replaces it with the empty (2) or
        // error (3) state.
        loadingView.setState(1)
                .setVisibility(View.VISIBLE);

        loadPage();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once the last visible item is in the final row: with 12 items and 3
                // columns, when position 9 or later is visible. It is checked only when the scroll
                // state changes, not for every scrolled pixel.
                if (((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager().getItemCount() - spanCount) {
                    // isLoading代表是否正在加载，若为true，则不加载
                    if (!isLoading && currentPage + 1 <= totalPages) {
                        currentPage++;
                        showLoadingDialog();
                        loadPage();
                    }
                }
            }
        });
        // Column width that leaves spacing at both outer edges and between columns; with a
        // 1080-pixel screen and 12-pixel spacing, (1080 - 12 * 4) / 3 = 344, with integer division
        // dropping any remainder.
        itemWidth = (ScreenMetrics.getInstance(getActivity()).getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.grid_item_spacing) * (spanCount+1)) / spanCount;

        itemHeight = getResources().getDimensionPixelSize(R.dimen.card_height);
        return view1;
    }

    final void loadPage(){

        // Set before sending so that scroll events during the request cannot start a second one;
        // both callbacks clear it.
        isLoading = true;

        // Asks for 12 items per page; the 12 used for totalPages below has to match this size.
        FormatListRequest request = new FormatListRequest(1, themeId, currentPage, 12);

        request.setListener(new ResponseListener<FormatListResponse>() {
            @Override
            public void onSuccess(FormatListResponse result) {
                hideLoadingDialog();
                isLoading = false;
                // A full page suggests more may follow: page 2 returning 12 items gives totalPages
                // 3, returning 5 gives 2, which stops further loads.
                totalPages = (result.formats != null && result.formats.size() >= 12) ? currentPage + 1 : currentPage;
                // Page 1 replaces the list with the response's own list object and later pages
                // append to it; the cast requires that list to be an ArrayList.
                if (currentPage != 1) {
                    formats.addAll(result.formats);
                } else {
                    formats = (ArrayList<FormatBean>) result.formats;
                }

                // An empty first page shows the empty placeholder; an empty list on a later page
                // shows only a toast.
                if (formats == null || formats.size() == 0) {
                    if (currentPage == 1) {
                        loadingView.setState(2).setMessage("没有模版哦！")
                                .setActionButtonVisibility(View.GONE).setIconResource(R.drawable.placeholder_empty)
                                .setVisibility(View.VISIBLE);
                    } else {
                        AppUtils.showToast("没有更多模版了");
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                hideLoadingDialog();
                isLoading = false;
                // Only a failed first page replaces the grid with the error state; its reload
                // button restarts from page 1 and hides that state.
                if(currentPage == 1) {
                    loadingView.setState(3)
                            .setIconResource(R.drawable.placeholder_error)
                            .setActionButton(R.string.reload_text, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    currentPage = 1;
                                    if(formats != null) formats.clear();
                                    showLoadingDialog();
                                    loadPage();
                                    loadingView.setVisibility(View.GONE);
                                }
                            }).setMessage(msg)
                            .setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showToast(msg);
                }
            }
        });
        RequestSender.send(request);
    }

    final void showLoadingDialog(){
        // getActivity() returns null once the fragment is detached, so a late response skips the
        // dialog; the host must be a BaseActivity.
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity != null) activity.showProgress();
    }

    final void hideLoadingDialog(){
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity != null) activity.dismissProgress();
    }
}
