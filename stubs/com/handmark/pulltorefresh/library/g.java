package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Stand-in for the pull-to-refresh library (not served by any registry), under the name its
 * callers use: the refresh listener. a() is called after a pull down at the start, b() after a
 * pull up at the end; the listener ends the refresh with PullToRefreshBase.j().
 */
public interface g<V extends View> {

    void a(PullToRefreshBase<V> refreshView);

    void b(PullToRefreshBase<V> refreshView);
}
