/*
 * Shows one category of works as a three-column grid, loaded fifteen at a time from one of two
 * paged requests. With the excellent flag set it uses the shared good-works list, otherwise the
 * current user's own works. The page, loading and maxPage fields coordinate the scroll listener
 * with the response callbacks. Page 1 replaces the list, and later pages append to it. Errors and
 * empty results show a full-screen LoadingHints state on page 1 and a toast on later pages. The
 * hosting activity must implement View.OnClickListener, because item and empty-state clicks are
 * sent to it.
 */
package com.dg11185.mypost.diy.manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.adapter.WorkCoverAdapter;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.poster.request.GetUserWorksListRequest;
import com.dg11185.mypost.poster.request.GoodWorksRequest;
import com.dg11185.mypost.poster.request.GoodWorksResponse;
import com.dg11185.mypost.poster.request.UserWorksListResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.GridSpacingDecoration2;
import com.dg11185.ui.LoadingHints;

import java.util.ArrayList;
import java.util.List;

public class WorksListFragment extends Fragment {

    RecyclerView recyclerView;

    LoadingHints loadingHints;
    private WorkCoverAdapter adapter;
    private ArrayList<WorkBean> works;
    private int itemWidth;
    /**
     * 1-based page currently requested; an error rolls it back one step so the next scroll retries
     * the same page.
     */
    int page = 1;
    /**
     * True from loadWorks until either callback runs; it stops the scroll listener from starting a
     * second request.
     */
    boolean loading = false;
    /**
     * Total pages reported by the last response; it stays 0 before the first response, so no
     * paging happens until then.
     */
    int maxPage = 0;

    private boolean excellent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        categoryId = getArguments().getInt("categoryId");
        excellent = getArguments().getBoolean("excellent", false);
    }

    public static WorksListFragment newInstance(int categoryId, boolean excellent) {
        WorksListFragment fragment = new WorksListFragment();
        Bundle data = new Bundle();
        data.putInt("categoryId", categoryId);
        data.putBoolean("excellent", excellent);
        fragment.setArguments(data);
        return fragment;
    }

    private int categoryId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.diy_works_manage_list, null);
        recyclerView = (RecyclerView) layout.findViewById(R.id.diy_works_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.diy_works_list_item_spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration2(3, itemSpacing, true));
        // Each cell is a third of the screen width after three spacings are removed, e.g. (1080 -
        // 3 * 12) / 3 = 348 px.
        itemWidth = (ScreenMetrics.getInstance(getActivity()).getScreenWidth() - itemSpacing * 3) / 3;
        // A recreated view starts again from page 1, with an empty list.
        if (works != null) works.clear();
        page = 1;

        // works may still be null here on first creation; handleWorks later passes the real list
        // through setWorks.
        adapter = new WorkCoverAdapter(getActivity(), categoryId, works, itemWidth, (View.OnClickListener) getActivity());
        recyclerView.setAdapter(adapter);

        loadingHints = (LoadingHints) layout.findViewById(R.id.loading_hints);
        loadingHints.setState(1);

        loadWorks();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int newState) {
                super.onScrollStateChanged(v, newState);
                int lastVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // This is checked only when the scroll state changes. With 15 items loaded, the
                // next page is requested once position 12 or later is visible.
                if (lastVisiblePosition >= recyclerView.getLayoutManager().getItemCount() - 3 && !loading) {
                    if (page + 1 <= maxPage) {
                        page++;
                        loadWorks();
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Both branches ask for 15 rows of the current page for categoryId, and both success callbacks
     * route to handleWorks.
     */
    final void loadWorks() {
        loading = true;
        if (excellent) {
            GoodWorksRequest request = new GoodWorksRequest();
            request.addParam("page.rowsPerPage", 15, false);
            request.addParam("categoryId", categoryId, false);
            request.addParam("page.curPage", page, false);
            request.setListener(new ResponseListener<GoodWorksResponse>() {
                @Override
                public void onSuccess(GoodWorksResponse response) {
                    handleWorks(response.works, response.totalPages);

                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        activity.dismissProgress();
                    }
                }

                @Override
                public void onError(String message) {
                    loading = false;
                    showError(message);
                    // Rolls back the increment made by the scroll listener; page 1 is never
                    // decremented.
                    if (page > 1) page--;
                }
            });
            RequestSender.send(request);
        } else {
            // Own works are fetched for the signed-in user from AppSession.
            GetUserWorksListRequest request = new GetUserWorksListRequest(AppSession.getInstance().getUser().getUserId(), categoryId, page, 15);
            request.setListener(new ResponseListener<UserWorksListResponse>() {
                @Override
                public void onSuccess(UserWorksListResponse response) {
                    handleWorks(response.works, response.totalPages);

                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        activity.dismissProgress();
                    }
                }

                @Override
                public void onError(String message) {
                    loading = false;
                    showError(message);
                    if (page > 1) page--;
                }
            });
            RequestSender.send(request);
        }
    }

    /**
     * On page 1, shows an offline state whose button hides the hint and calls refresh; on later
     * pages only a toast, so the loaded grid stays visible.
     */
    final void showError(final String message) {
        if (page == 1) {
            loadingHints.setState(3)
                    .setIconResource(R.drawable.ic_page_offline)
                    .setActionButton(R.string.wait_refresh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingHints.setVisibility(View.GONE);
                            refresh();
                        }
                    })
                    .setActionButtonVisibility(View.VISIBLE)
                    .setMessage(message)
                    .setVisibility(View.VISIBLE);
        } else {
            AppUtils.showToast(message);
        }

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    /**
     * Clears loading before anything else, so scrolling can request again even when the page came
     * back empty.
     */
    private void handleWorks(List<WorkBean> workList, int totalPage) {
        maxPage = totalPage;

        loading = false;
        // Page 1 takes the response list itself as the backing list, so it must be an ArrayList;
        // later pages append to it.
        if (page != 1)
            works.addAll(workList);
        else works = (ArrayList<WorkBean>) workList;

        // An empty first page shows the empty state. On later pages the toast appears only when
        // the list is still empty.
        if (works == null || works.size() == 0) {
            if (page == 1) {
                loadingHints.setState(2)
                        .setIconResource(R.drawable.ic_page_empty)
                        .setVisibility(View.VISIBLE);
                if (!excellent) {
                    // categoryId is the button tag, and WorksManageActivity.onClick treats a
                    // non-WorkBean tag as this Integer to open template selection.
                    loadingHints.setActionButtonTagged(R.string.create_work, (View.OnClickListener) getActivity(), categoryId)
                            .setMessageResource(R.string.empty_tips_no_works);
                } else {
                    loadingHints.setActionButtonVisibility(View.GONE).setMessageResource(R.string.empty_tips_no_excellent_works);
                }
            } else {
                AppUtils.showToast(loadingHints.getResources().getString(R.string.no_more_works));
            }

        } else {
            loadingHints.setVisibility(View.GONE);
            adapter.setWorks(works);
            adapter.notifyDataSetChanged();
        }
    }

    //item间隔，放入作品列表widthHeight中需用到，因为需要将其从屏幕宽度中减去
    private int itemSpacing;

    /**
     * Used by the retry button and by the activity after an edit. It empties the grid, shows
     * progress, and reloads from page 1; dismissProgress runs in either callback.
     */
    public void refresh() {
        if (works != null) works.clear();
        adapter.notifyDataSetChanged();
        loadingHints.setVisibility(View.GONE);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgress();
        }
        page = 1;
        loadWorks();
    }
}
