/*
 * Starts MainActivity against the test backend with nobody logged in and walks its four tabs. For
 * each tab it waits on the main looper for the server data before checking it. It then checks how
 * Back behaves in the home tab's edit mode and that the exit hint appears.
 */
package com.dg11185.mypost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dg11185.mypost.home.HomeFragment;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Cleared preferences and a null login make the user tab show its login entry.
        AppSession.getInstance().getPreferences().edit().clear().commit();
        TestBackend.logIn(null);
    }

    @Test
    public void startsOnFourTabsWithContentFromTheServerAndFirstBackShowsTheHint() {
        // setup runs the activity up to resumed and visible, so the tab host and the home fragment
        // exist at once.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        for (String tag : new String[]{"home", "diy", "news", "user"}) {
            assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
        }
        assertEquals("home", tabHost.getCurrentTabTag());

        // home: merchant types and recommended merchants from the stand-in
        final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        // Waits until the adapter exists and both home lists hold data from the backend.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.adapter != null && !home.merchants.isEmpty() && !home.merchantTypes.isEmpty();
            }
        });

        // diy: the product entries
        select(activity, tabHost, "diy");
        assertEquals(View.VISIBLE, tab(activity, "diy").findViewById(R.id.t1).getVisibility());

        // news: the activity list from the stand-in
        select(activity, tabHost, "news");
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView news = (ListView) tab(activity, "news").findViewById(R.id.listview_subnews);
                return news != null && news.getAdapter() != null && news.getAdapter().getCount() > 0;
            }
        });

        // user: nobody logged in, the login entry shows
        select(activity, tabHost, "user");
        assertTrue(((TextView) tab(activity, "user").findViewById(R.id.login_name)).getText().length() > 0);

        // Back in the home tab's edit mode only leaves edit mode; then the first Back shows the exit hint
        home.setEditMode(true);
        // Resetting the toast record means that the null checked below shows the first Back press
        // raised no toast.
        ShadowToast.reset();
        activity.onBackPressed();
        assertTrue(!home.adapter.isEditMode());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Only this second press, made with edit mode already off, shows the exit hint, and the
        // activity must still be running afterwards.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.app_back_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    private static void select(MainActivity activity, FragmentTabHost tabHost, String tag) {
        tabHost.setCurrentTabByTag(tag);
        // Runs the tab switch's fragment transaction right away, so that tab() finds the
        // fragment's view immediately after.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static View tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
