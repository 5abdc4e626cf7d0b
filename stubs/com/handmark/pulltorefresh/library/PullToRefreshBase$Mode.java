package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (not served by any registry): which pulls a
 * PullToRefreshBase answers. The callers import it by this name, so it is a top-level enum.
 */
public enum PullToRefreshBase$Mode {
    /** Pull down at the start only. */
    PULL_DOWN_TO_REFRESH,
    /** Pull down at the start and pull up at the end. */
    BOTH
}
