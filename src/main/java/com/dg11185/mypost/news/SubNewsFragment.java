/*
 * Shows one paged list of Order records, ordered by time or by hotness depending on the type
 * argument. Pages are fetched one by one through ActListRequest: the first load runs when the view
 * is created, pull-to-refresh starts again from page 1, and a scroll that comes to rest at the
 * bottom fetches the next page while hasMore is true. The page counter is incremented before each
 * request and rolled back on error. A click opens the item in BridgeWebViewActivity, with a URL
 * that depends on the record's quantity value.
 */
package com.dg11185.mypost.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.activity.request.ActListRequest;
import com.dg11185.mypost.activity.request.ActListResponse;
import com.dg11185.mypost.db.bean.Order;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubNewsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String NEWS_PARAM = "NEWS_PARAM";

    /**
     * 1 requests hot ordering; any other value, including the default 0 when no arguments are set,
     * requests time ordering.
     */
    int newsType;

    SwipeRefreshLayout refreshLayout;
    ListView listView;
    View emptyView;

    List<Order> newsList;
    NewsAdapter adapter;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet, and loadNews
     * pre-increments it.
     */
    int page;
    /**
     * Becomes false once the list holds totalRows items, which stops further scroll-triggered
     * loads until a refresh resets it.
     */
    boolean hasMore;

    private View loadingView;

    public SubNewsFragment() {
    }

    public static SubNewsFragment newInstance(int type) {
        SubNewsFragment fragment = new SubNewsFragment();
        Bundle args = new Bundle();
        args.putInt(NEWS_PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsType = getArguments().getInt(NEWS_PARAM);
        }
        newsList = new ArrayList<>();
        page = 0;
        hasMore = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subnews, container, false);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_subnews);
        listView = (ListView)view.findViewById(R.id.listview_subnews);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = view.findViewById(R.id.loading_view);
        refreshLayout.setColorSchemeResources(R.color.themecolor, R.color.red, R.color.green, R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes the next request fetch page 1, and on success the list
                // is cleared before that page's items are added.
                page = 0;
                hasMore = true;
                loadNews(newsType);
            }
        });
        adapter = new NewsAdapter(getActivity(), newsList);
        listView.setAdapter(adapter);
        loadNews(newsType);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        return view;
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Flag set when the last row comes into view; the load itself waits for the scroll to
        // stop.
        boolean reachedEnd = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, with first visible item 5, 5 rows visible and a total of 10, 5 + 5 = 10
            // marks the end; an empty list never counts.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                reachedEnd = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading only when the list is idle avoids firing a request on every scroll frame at
            // the bottom.
            if (hasMore && reachedEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadNews(newsType);
                reachedEnd = false;
            }
        }
    };

    final void loadNews(int type) {
        // While the list is empty the loading view stands in as its empty view; both callbacks
        // hide it and switch back to the real empty view.
        listView.setEmptyView(loadingView);
        ActListRequest request = new ActListRequest();
        if (type == 1) {
            request.addParam("orderBy", "hot", true);
        }else {
            request.addParam("orderBy", "time", true);
        }
        request.addParam("orderType", "desc", true);
        // Page is advanced before sending, so the server receives the new number, starting at 1.
        request.addParam("page.curPage", ++page, false);
        request.setListener(new ResponseListener<ActListResponse>() {
            @Override
            public void onSuccess(ActListResponse response) {
                listView.getEmptyView().setVisibility(View.GONE);
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                // An empty result leaves the list and hasMore unchanged and only refreshes the
                // adapter.
                if (response.activities.size() > 0) {
                    if (page == 1) {
                        newsList.clear();
                    }
                    newsList.addAll(response.activities);
                    // The end is detected only when the size equals totalRows exactly; with
                    // totalRows 25 this happens once the list reaches 25 items.
                    if (newsList.size() == response.totalRows) {
                        hasMore = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                listView.getEmptyView().setVisibility(View.GONE);
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                // Rolling back the counter makes the next attempt request the same page again.
                --page;
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
        intent.putExtra("title", "活动详情");
        Order news = newsList.get(position);
        // Quantity 1 builds the detail URL from id, the adapter's orderId; quantity 2 uses code as
        // the URL; other values start the activity with no URL extra.
        if (news.quantity == 1) {
            intent.putExtra("action_url", "http://api.newsapp.example/html5/activity.html?id=" + id);
        }else if (news.quantity == 2) {
            intent.putExtra("action_url", news.code);
        }
        startActivity(intent);
    }
}
