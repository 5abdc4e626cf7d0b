/*
 * Drives the category screen and the found list in Robolectric against the TestBackend server. The
 * tests check the activities' package-visible fields and the rows laid out through HomeTest.row.
 * Each test starts from a logged-out state, builds the activity, and polls with
 * TestBackend.waitFor until the asynchronous loads arrive before it clicks anything. Follow state
 * is checked in two places: in the UI (check boxes, adapter flags, the shared cache) and on the
 * server through HomeTest.followed, which returns the user's merchant ids in server order.
 */
package com.dg11185.mypost.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.MerchantCache;
import com.dg11185.mypost.user.LoginActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The category screen (types left, their merchants right, follow and unfollow) and the found list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        // The backend is started before anything logs in, and logIn(null) leaves no user logged
        // in, which the login-gated branches below rely on.
        TestBackend.start();
        TestBackend.logIn(null);
    }

    /**
     * Both conditions must hold, so a filled but hidden list, or a shown but empty one, keeps the
     * wait going; HomeTest reuses this on a category screen built from a parcelled intent.
     */
    static void waitForMerchants(final CategoryActivity category) {
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return category.merchantList.getVisibility() == View.VISIBLE && !category.merchants.isEmpty();
            }
        });
    }

    /**
     * HomeTest.row lays the list out first, so the holder found at this adapter position reflects
     * the current merchants.
     */
    private static MerchantViewHolder merchant(CategoryActivity category, int position) {
        return (MerchantViewHolder) HomeTest.row(category.merchantList, position);
    }

    @Test
    public void typesWithAllFirstFollowNeedsALoginAndFollowUnfollowReachTheServer() throws Exception {
        // setup() runs the activity through create, start and resume, but the merchants load
        // asynchronously, hence the wait on the next line.
        final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitForMerchants(category);
        assertEquals("全部", category.merchantTypes.get(0).name);
        // Four types: "全部" at index 0 plus three real ones; with "全部" selected all four merchants
        // are listed.
        assertEquals(4, category.merchantTypes.size());
        assertEquals(4, category.merchants.size()); // "全部": every merchant
        CategoryViewHolder all = (CategoryViewHolder) HomeTest.row(category.typeList, 0);
        assertEquals(category.getResources().getColor(R.color.category_selected_text), all.nameView.getCurrentTextColor());
        assertEquals("寄一张明信片给未来", merchant(category, 0).descText.getText().toString());

        // nobody logged in: the check box asks for a login first
        merchant(category, 0).checkBox.performClick();
        // The login is started for a result with request code 100; the same intent is handed back
        // below with RESULT_OK to resume the flow.
        ShadowActivity.IntentForResult login = shadowOf(category).getNextStartedActivityForResult();
        assertEquals(StartLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);

        // logged in (following 光影照相馆): the list reloads with the user's follow marks
        String user = HomeTest.signIn(21);
        shadowOf(category).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> category.merchants.size() == 4 && category.merchants.get(2).attended);
        assertTrue(merchant(category, 2).checkBox.isChecked());
        assertFalse(merchant(category, 0).checkBox.isChecked());

        // follow, then unfollow 街角邮局
        merchant(category, 0).checkBox.performClick();
        TestBackend.waitFor(() -> merchant(category, 0).checkBox.isChecked());
        // The server appends new follows, so the list reads 21 then 11, and unfollowing 11 leaves
        // only 21.
        assertEquals(Arrays.asList(21, 11), HomeTest.followed(user));
        merchant(category, 0).checkBox.performClick();
        TestBackend.waitFor(() -> !merchant(category, 0).checkBox.isChecked());
        assertEquals(Arrays.asList(21), HomeTest.followed(user));

        // another type: its merchants only, and it is the highlighted one
        ((CategoryViewHolder) HomeTest.row(category.typeList, 3)).container.performClick();
        // The list is refilled asynchronously for type index 3, which holds one merchant, so the
        // wait checks both the size and the list's visibility.
        TestBackend.waitFor(() -> category.merchants.size() == 1 && category.merchantList.getVisibility() == View.VISIBLE);
        assertEquals("山海旅行社", category.merchants.get(0).name);
        assertEquals(category.getResources().getColor(R.color.category_selected_text),
                ((CategoryViewHolder) HomeTest.row(category.typeList, 3)).nameView.getCurrentTextColor());

        // a row opens the merchant's page; Back answers RESULT_OK (the home tab reloads)
        merchant(category, 0).itemView.performClick();
        Intent page = shadowOf(category).getNextStartedActivity();
        assertEquals(BridgeWebViewFromCategoryActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries the merchant id, 31 for the only merchant of this type.
        assertEquals("http://api.example/html5/post-index.html?id=31", page.getStringExtra("action_url"));
        category.findViewById(R.id.btn_back).performClick();
        // Back answers RESULT_OK even though nothing changed in this last step, then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        assertTrue(category.isFinishing());
    }

    @Test
    public void foundListsTypesWithMerchantsAndAddsOneAfterLogin() throws Exception {
        final FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) found.findViewById(R.id.elv_goods);
        // Waits until the adapter has three groups loaded.
        TestBackend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("文创", ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.nameView)).getText().toString());
        // Group 0 must be expanded for its children to have flat positions, which clickChild
        // needs.
        list.expandGroup(0);

        // logged out: the login screen and a hint
        clickChild(list, 0, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        String user = HomeTest.signIn();
        // The same child is clicked again after signIn() with no follows; the add is asynchronous,
        // so the test waits for the "添加成功" toast.
        View row = clickChild(list, 0, 1);
        TestBackend.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        MerchantExpandableAdapter adapter = (MerchantExpandableAdapter) list.getExpandableListAdapter();
        assertTrue(adapter.getMerchant(0, 1).attended);
        // The attended flag, the shared MerchantCache list and the server all agree: the server
        // lists only merchant 12, the child at (0, 1).
        assertTrue(MerchantCache.attendedMerchants.contains(adapter.getMerchant(0, 1)));
        assertFalse(adapter.isChildSelectable(0, 1)); // followed: no second add
        assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());
        assertEquals(Arrays.asList(12), HomeTest.followed(user));
        // getChildView was called with a null convertView, so it built a new row and tagged it
        // with its holder.
        assertTrue(row.getTag() instanceof ExpandableViewHolder);
    }

    /**
     * Builds the child's view from the adapter and clicks it at its flat position, as a tap would;
     * the packed child position only maps to a flat one while its group is expanded.
     */
    private static View clickChild(ExpandableListView list, int group, int child) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(row, flat, 0);
        return row;
    }
}
