package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (not served by any registry): the texts shown by the start and/or end loading row of a PullToRefreshBase
 * (while pulling, while refreshing, and once the pull is far enough to refresh on release).
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
