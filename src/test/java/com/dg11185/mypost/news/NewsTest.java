/*
 * Drives the news tab of MainActivity under Robolectric against the test backend. The latest list
 * should load 10 rows, page once more to 12 and then stop asking. Clicks should open the activity
 * page, pull to refresh should go back to page 1, the hot sub-tab should sort by praise, and
 * leaving the tab and coming back should keep the same fragments. setUp starts the backend and
 * logs in before each test. The helpers poll and poke the sub-fragment through its package-visible
 * fields (listView, scrollListener, hasMore, page, newsList), and actListRequests counts requests
 * on the server that setUp keeps.
 */
package com.dg11185.mypost.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.BackendServer;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab: latest and hot activities, paged to the last page, pull to refresh, opening an activity's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Kept from TestBackend.start so that actListRequests can read the requests the server
     * received.
     */
    private BackendServer server;

    /**
     * Runs before each test, so each test builds its activity after the backend is started and the
     * login is done.
     */
    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.logIn(null);
    }

    @Test
    public void latestPagesToTheLastPageRefreshesAndOpensActivityPagesAndHotSortsByPraise() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and tab host
        // exist before any lookup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("news");
        // Fragment commits from the tab switch are asynchronous, so without this the lookup on the
        // next line could return null.
        main.getSupportFragmentManager().executePendingTransactions();
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("news");
        // Index 0 of the pager's fragments is the latest list; index 1 is the hot list, as checked
        // further down.
        final SubNewsFragment latest = (SubNewsFragment) news.fragments.get(0);
        waitForRows(latest, 10);
        assertTrue(latest.hasMore);

        // rows: newest first, title, time and the merchant's type as tag
        ListView list = latest.listView;
        // A null convertView makes the adapter inflate a fresh row, so the row's texts can be read
        // without any layout or scrolling.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("年末感恩回馈", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals("文创", ((TextView) row.findViewById(R.id.news_extra_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.news_time)).getText().toString().startsWith("2016-08-17"));

        // reaching the end loads page 2; the last page ends paging: no further request
        scrollToEnd(latest);
        // The second page adds two rows, giving 10 + 2 = 12, and after it hasMore is false.
        waitForRows(latest, 12);
        assertFalse(latest.hasMore);
        // The count is taken before the extra scroll. Equal counts afterwards show that reaching
        // the end of the last page sends no further getActList.do request.
        int sent = actListRequests();
        scrollToEnd(latest);
        TestBackend.waitFor(() -> true);
        assertEquals(sent, actListRequests());
        // The list itself must also stay at 12, with no duplicated or extra page appended.
        assertEquals(12, latest.newsList.size());

        // a row opens its activity page: clickType 1 by id, clickType 2 by the row's own url
        Intent page = click(main, latest, 0);
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动详情", page.getStringExtra("title"));
        assertEquals("http://api.newsapp.example/html5/activity.html?id=512", page.getStringExtra("action_url"));
        assertEquals("http://api.newsapp.example/html5/activity.html?id=503", click(main, latest, 9).getStringExtra("action_url"));

        // pull to refresh starts again from page 1
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(latest.refreshLayout)).onRefresh();
        waitForRows(latest, 10);
        assertTrue(latest.hasMore);
        // Refreshing resets the page counter to 1 as well as the rows and hasMore.
        assertEquals(1, latest.page);

        // the hot tab shows the second page of the pager, sorted by praise
        ((RadioGroup) news.getView().findViewById(R.id.news_tab)).check(R.id.tab_news_hot);
        assertEquals(1, news.viewPager.getCurrentItem());
        SubNewsFragment hot = (SubNewsFragment) news.fragments.get(1);
        waitForRows(hot, 10);
        // The first two rows' address values show the praise order the backend returns for the hot
        // list.
        assertEquals("海边旅拍分享", hot.newsList.get(0).address);
        assertEquals("老照片展", hot.newsList.get(1).address);

        // away to another tab and back: the same pages are shown again
        tabHost.setCurrentTabByTag("home");
        main.getSupportFragmentManager().executePendingTransactions();
        tabHost.setCurrentTabByTag("news");
        main.getSupportFragmentManager().executePendingTransactions();
        // The same fragment instance after the round trip shows it was not recreated. The list
        // still has 10 rows at once, with no wait for a reload.
        assertEquals(hot, news.fragments.get(1));
        assertTrue(hot.isAdded() && hot.getView().isShown());
        assertEquals(10, hot.listView.getAdapter().getCount());
    }

    /**
     * Polls until the list view and its adapter exist and the count equals rows exactly. With
     * exact equality, waiting for 10 after a refresh does not match while the old 12 rows are
     * still shown.
     */
    private static void waitForRows(final SubNewsFragment fragment, final int rows) {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.listView != null && fragment.listView.getAdapter() != null
                        && fragment.listView.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Reports the list as scrolled to its end, then as idle. For 12 rows, onScroll gets first
     * visible 10, 2 visible and 12 total, so 10 + 2 reaches the total.
     */
    private static void scrollToEnd(SubNewsFragment fragment) {
        int total = fragment.listView.getAdapter().getCount();
        fragment.scrollListener.onScroll(fragment.listView, total - 2, 2, total);
        fragment.scrollListener.onScrollStateChanged(fragment.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Counts only requests whose path ends in activity/getActList.do; other endpoints the tab
     * calls are ignored.
     */
    private int actListRequests() {
        int n = 0;
        for (String r : server.requests()) {
            if (r.endsWith("activity/getActList.do")) {
                n++;
            }
        }
        return n;
    }

    private static Intent click(MainActivity main, SubNewsFragment fragment, int position) {
        ListView list = fragment.listView;
        // A freshly inflated row is passed as the clicked view, with the adapter's position and
        // id, as a real tap would pass them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // getNextStartedActivity removes the intent from Robolectric's queue, so two clicks in a
        // row each return their own intent.
        return shadowOf(main).getNextStartedActivity();
    }
}
