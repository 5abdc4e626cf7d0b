/*
 * Hosts the four bottom tabs (home, diy, news, user, at indexes 0 to 3) and opens the one stored
 * in AppSession. Back first leaves the home tab's edit mode; otherwise two presses within three
 * seconds are needed to quit, tracked by exitPending and reset by exitHandler. It also relays
 * permission results for request code 1 to whichever tab registered a PermissionCallback, and
 * refreshes the session cache on each resume.
 */
package com.dg11185.mypost;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.diy.DiyFragment;
import com.dg11185.mypost.home.HomeFragment;
import com.dg11185.mypost.news.NewsFragment;
import com.dg11185.mypost.user.UserFragment;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.PermissionAwareActivity;
import com.dg11185.mypost.util.PermissionCallback;

public class MainActivity extends FragmentActivity implements PermissionAwareActivity {

    private FragmentTabHost tabHost = null;
    private View tabIndicator = null;
    // 标签页（如检查更新）请求权限时的回调
    private PermissionCallback permissionCallback;

    /**
     * True during the three seconds after a first back press; a second press in that window exits.
     */
    boolean exitPending = false;
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is posted 3000 ms after the first back press and closes the exit
                // window.
                case 0:
                    exitPending = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tabcontent is the container that the tab fragments are
        // placed in.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // home tab
        tabIndicator = createTabIndicator(R.string.tab_home, R.drawable.selector_tab_home, R.layout.tab_indicator);
        // The tab tag "home" also becomes the fragment tag that onBackPressed looks up.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator(tabIndicator), HomeFragment.class, null);
        // diy tab
        tabIndicator = createTabIndicator(R.string.tab_diy, R.drawable.selector_tab_diy, R.layout.tab_indicator);
        tabHost.addTab(tabHost.newTabSpec("diy").setIndicator(tabIndicator), DiyFragment.class, null);
        // news tab
        tabIndicator = createTabIndicator(R.string.tab_news, R.drawable.selector_tab_news, R.layout.tab_indicator);
        tabHost.addTab(tabHost.newTabSpec("news").setIndicator(tabIndicator), NewsFragment.class, null);
        // user tab
        tabIndicator = createTabIndicator(R.string.tab_user, R.drawable.selector_tab_user, R.layout.tab_indicator);
        tabHost.addTab(tabHost.newTabSpec("user").setIndicator(tabIndicator), UserFragment.class, null);

        // set current tab item
        setCurrentTab(AppSession.getInstance().getCurrentTab());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the cache is checked whenever the activity
        // returns to the front.
        refreshSession();
    }

    // 按需刷新本地缓存
    private void refreshSession() {
        if (AppSession.getInstance().needsRefresh()) {
            AppSession.getInstance().refresh(true);
        }
    }

    // 创建导航栏
    private View createTabIndicator(int strId, int imgId, int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        TextView tabText = (TextView) view.findViewById(R.id.tab_tv);
        Drawable drawable = getResources().getDrawable(imgId);
        // Places the icon above the label at its intrinsic size.
        tabText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tabText.setText(strId);
        return view;
    }

    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    @Override
    public void onBackPressed() {
        // The cast assumes the fragment tagged "home" is a HomeFragment; the lookup gives null
        // while that tab's fragment has not been created.
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        if (fragment != null && fragment.adapter != null && fragment.adapter.isEditMode()) {
            // 在首页的修改模式中 BACK
            fragment.setEditMode(false);
        } else {
            // 退出App
            if (exitPending) {
                // Second press inside the window: the activity finishes and System.exit ends the
                // whole process.
                super.onBackPressed();
                finish();
                System.exit(0);
            } else {
                exitPending = true;
                AppUtils.showToast(getString(R.string.app_back_exit));
                // The first press only shows a hint and arms the three-second window.
                exitHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is relayed; any denied permission reports onDenied once and stops,
        // otherwise onGranted runs, including when grantResults is empty.
        if (requestCode == 1 && permissionCallback != null) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionCallback.onDenied();
                    return;
                }
            }
            permissionCallback.onGranted();
        }
    }
}
