/*
 * Drives the home tab of MainActivity against the TestBackend server. The fragment's RecyclerView
 * holds a header, a type strip, one tile per merchant and a trailing "+" tile, so merchant tiles
 * start at adapter position 2. startHome builds the activity, finds the fragment by its "home" tag
 * and waits for the list. signIn and followed, which CategoryTest and WebPageTest also use, set up
 * and read a user's follows on the server. The tests reach into HomeFragment fields, and by
 * reflection into SwipeRefreshLayout and ItemTouchHelper, to fire a refresh or a drag without
 * touch events.
 */
package com.dg11185.mypost.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import backend.BackendServer;
import com.alibaba.fastjson.JSONArray;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.db.bean.Merchant;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home tab: merchant types and merchants, refresh, opening pages, and the edit mode (unfollow, reorder). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept from TestBackend.start so the tests can read its requests() log and see which endpoints
     * the app called, and in what order.
     */
    private BackendServer server;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.logIn(null);
    }

    /** A new user of the stand-in, logged in to the app, following the given merchants in that order. */
    static String signIn(int... follow) {
        // Each call makes a new user, so follows never carry over between tests; the merchants are
        // followed in argument order, which becomes the server's order.
        String id = TestBackend.logIn(TestBackend.newUser());
        for (int m : follow) {
            TestBackend.post("merchant/attendMerchant.do", "userId", id, "merchantId", "" + m, "attendType", "1");
        }
        return id;
    }

    /** The merchant ids the stand-in lists as followed by the user, in its order. */
    static List<Integer> followed(String userId) {
        List<Integer> ids = new ArrayList<>();
        // The ids keep the server's order, because the tests compare whole lists with what the
        // screen shows.
        JSONArray objs = TestBackend.post("merchant/getUserMerchantList.do", "userId", userId).getJSONArray("objs");
        for (int i = 0; i < objs.size(); i++) {
            ids.add(objs.getJSONObject(i).getInteger("id"));
        }
        return ids;
    }

    private void startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        waitForList();
    }

    /**
     * More than two laid-out children means at least one tile beyond the header and type strip;
     * the refresh spinner must also have stopped, so a reload in progress keeps the wait going.
     */
    private void waitForList() {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.adapter != null && !home.refreshLayout.isRefreshing()
                        && home.recyclerView.getChildCount() > 2;
            }
        });
    }

    private List<Integer> shown() {
        List<Integer> ids = new ArrayList<>();
        for (Merchant m : home.merchants) {
            ids.add(m.id);
        }
        return ids;
    }

    /** Lays the list out (720 x 2000 px) and returns the holder at position. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A fixed 720 x 2000 layout gives the short lists here room for the rows the tests
        // address, so findViewHolderForAdapterPosition finds them.
        return TestBackend.layout(list, 720, 2000).findViewHolderForAdapterPosition(position);
    }

    private HomeViewHolder tile(int position) {
        return (HomeViewHolder) row(home.recyclerView, position);
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private mListener field; calling it directly
     * fires the same callback a pull gesture would, after setRefreshing(true) puts the spinner in
     * the state the gesture leaves it in.
     */
    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        home.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.refreshLayout)).onRefresh();
        waitForList();
    }

    @Test
    public void recommendedMerchantsWhenLoggedOutFollowedOnesAfterLoginAndDeleteNeedsALogin() throws Exception {
        startHome();
        assertEquals(3, home.merchantTypes.size());
        assertEquals(java.util.Arrays.asList(11, 21, 31), shown()); // recommended ones
        assertEquals(6, home.adapter.getItemCount()); // header, types, 3 tiles, "+"
        // Position 2 is the first merchant tile, merchant 11 while logged out.
        assertEquals("街角邮局", tile(2).merchantName.getText().toString());
        assertTrue(server.requests().contains("POST service.example/merchant/getMerchantList.do"));

        // edit mode while logged out: the delete mark asks for a login and removes nothing; Back leaves edit mode
        ((View) tile(2).merchantName.getParent()).performLongClick();
        assertTrue(home.adapter.isEditMode());
        assertEquals(View.VISIBLE, home.doneButton.getVisibility());
        tile(2).deleteButton.performClick();
        // While logged out, the delete mark only shows a toast, and all three merchants stay.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(3, home.merchants.size());
        // In edit mode, Back only leaves edit mode and does not finish the activity.
        main.onBackPressed();
        assertTrue(!home.adapter.isEditMode() && !main.isFinishing());
        assertEquals(View.GONE, tile(2).deleteButton.getVisibility());

        // logged in on another tab: back on home the followed merchants show, in the user's order
        String user = signIn(31, 12);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Switching to another tab and back, running pending fragment transactions each time,
        // makes the home fragment reload with the new login.
        tabs.setCurrentTabByTag("news");
        main.getSupportFragmentManager().executePendingTransactions();
        tabs.setCurrentTabByTag("home");
        main.getSupportFragmentManager().executePendingTransactions();
        waitForList();
        // The list now follows the user's follow order (31, then 12), not the logged-out order 11,
        // 21, 31.
        assertEquals(java.util.Arrays.asList(31, 12), shown());
        assertEquals("山海旅行社", tile(2).merchantName.getText().toString());

        // pull to refresh shows what changed on the server
        TestBackend.post("merchant/attendMerchant.do", "userId", user, "merchantId", "11", "attendType", "1");
        refresh();
        assertEquals(java.util.Arrays.asList(31, 12, 11), shown());
    }

    @Test
    public void tilesOpenTheMerchantPageAndTheCategoryScreenWhoseResultReloads() {
        startHome();
        ((View) tile(3).merchantName.getParent()).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.example/html5/post-index.html?id=21", page.getStringExtra("action_url"));
        assertEquals("光影照相馆", page.getStringExtra("title"));

        // a type in the strip: the category screen opens on that type ("全部" comes first there)
        ((View) ((HomeTypeViewHolder) row(tile(1).typesList, 1)).nameView.getParent()).performClick();
        ShadowActivity.IntentForResult toType = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), toType.intent.getComponent().getClassName());
        assertEquals(2, toType.intent.getIntExtra("index", 0));
        Parcel parcel = Parcel.obtain(); // as the system hands it over: a copy, not the fragment's list
        toType.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // The parcelled extras hold the app's own Parcelable types, so the class loader must be
        // set before they are read back.
        sent.setExtrasClassLoader(getClass().getClassLoader());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, sent).setup().get();
        CategoryTest.waitForMerchants(category);
        // Index 2 on the category screen is "摄影", whose only merchant is 21.
        assertEquals("摄影", category.merchantTypes.get(category.selectedIndex).name);
        assertEquals(1, category.merchants.size());
        assertEquals(21, category.merchants.get(0).id);

        // the "+" tile and the menu button open it too; its RESULT_OK reloads the merchants
        ((View) tile(5).itemView).performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("types").size());
        home.getView().findViewById(com.dg11185.mypost.R.id.toolbar_common_menu).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), menu.intent.getComponent().getClassName());
        // Recording the request count lets the last assert check that the first request after
        // RESULT_OK is the merchant list reload.
        int before = server.requests().size();
        shadowOf(main).receiveResult(menu.intent, Activity.RESULT_OK, null);
        waitForList();
        assertEquals("POST service.example/merchant/getMerchantList.do", server.requests().get(before));
    }

    @Test
    public void editModeUnfollowsWithTheDeleteMarkAndSavesTheOrderShownAfterADrag() throws Exception {
        // The user follows 11, 21 and 31 in that order, so the tiles match the logged-out order
        // but come from the follow list.
        String user = signIn(11, 21, 31);
        startHome();
        assertEquals(java.util.Arrays.asList(11, 21, 31), shown());

        ((View) tile(2).merchantName.getParent()).performLongClick();
        // Edit mode shows the delete mark on every tile, here on the last one at position 4.
        assertEquals(View.VISIBLE, tile(4).deleteButton.getVisibility());
        // The tile disappears at once, before the server answers; the unfollow is confirmed later
        // by the toast and by followed().
        tile(2).deleteButton.performClick();
        assertEquals(java.util.Arrays.asList(21, 31), shown());
        // the rows after the deleted one move up and their delete marks point at their new index
        assertEquals(5, home.recyclerView.getAdapter().getItemCount());
        assertEquals("光影照相馆", tile(2).merchantName.getText().toString());
        // A mark's tag is "delete-" plus the merchant's index in home.merchants, so after index 0
        // is removed the former index 1 now reads "delete-0".
        assertEquals("delete-0", tile(2).deleteButton.getTag());
        assertEquals("delete-1", tile(3).deleteButton.getTag());
        TestBackend.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Arrays.asList(21, 31), followed(user));

        // drag the first tile past the second: the order shown is the order saved
        Field helper = HomeFragment.class.getDeclaredField("touchHelper");
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        helper.setAccessible(true);
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper.get(home));
        HomeViewHolder dragged = tile(2);
        // Select, move one step onto the next tile, then release; the swap shows at once, and the
        // order is sent to the server after the release, as the "排序完成" toast and the server's
        // order show.
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(home.recyclerView, dragged, tile(3));
        callback.clearView(home.recyclerView, dragged);
        assertEquals(java.util.Arrays.asList(31, 21), shown());
        TestBackend.waitFor(() -> "排序完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown(), followed(user));

        home.doneButton.performClick();
        assertTrue(!home.adapter.isEditMode());
        // Pending main-looper tasks run before the check, so the delete marks are updated when
        // leaving edit mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tile(2).deleteButton.getVisibility());
    }
}
