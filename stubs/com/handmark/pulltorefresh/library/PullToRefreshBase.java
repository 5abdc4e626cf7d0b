package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library (not served by any registry): a vertical layout holding
 * a start loading row, the refreshable view and an end loading row. Pulling down while the view is
 * at its start (or, in mode BOTH, pulling up while it is at its end) shows the row; releasing after
 * a pull of 64dp or more starts a refresh: the row shows its refreshing text and the listener's
 * onPullDownToRefresh() or onPullUpToRefresh() is called, until onRefreshComplete() ends the refresh. startRefresh() does the same
 * as a finished pull, for callers without a touch screen (tests).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    final T refreshableView;
    private final TextView startRow;
    private final TextView endRow;
    private final CharSequence[] startLabels = {"下拉刷新", "正在刷新...", "松开刷新"};
    private final CharSequence[] endLabels = {"上拉加载", "正在加载...", "松开加载"};
    /**
     * The library's Mode also has PULL_FROM_START, PULL_FROM_END, DISABLED and
     * MANUAL_REFRESH_ONLY, and there PULL_DOWN_TO_REFRESH is only a deprecated alias of
     * PULL_FROM_START.
     */
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private final int touchSlop;
    private final int releaseDistance;
    private float downY;
    /** 1: pulling down at the start, -1: pulling up at the end, 0: no pull. */
    private int pull;

    PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library halves the finger's travel and starts a refresh once that passes the loading
        // row's height, not at a fixed 64dp.
        releaseDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        this.refreshableView = refreshableView;
        startRow = newRow(context);
        endRow = newRow(context);
        addView(startRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newRow(Context context) {
        TextView row = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setVisibility(View.GONE);
        return row;
    }

    abstract boolean isAtStart();

    abstract boolean isAtEnd();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The texts of the start row (includeStart) and/or the end row (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                set(0, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                set(1, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                set(2, label);
            }

            private void set(int index, CharSequence label) {
                if (includeStart) {
                    startLabels[index] = label;
                }
                if (includeEnd) {
                    endLabels[index] = label;
                }
            }
        };
    }

    /** Starts a refresh as a finished pull does: fromStart is a pull down, else a pull up (mode BOTH only). */
    public void startRefresh(boolean fromStart) {
        if (refreshing || (!fromStart && mode != Mode.BOTH)) {
            return;
        }
        refreshing = true;
        showRow(fromStart, 1);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** Ends the refresh and hides the loading rows. */
    public void onRefreshComplete() {
        refreshing = false;
        startRow.setVisibility(View.GONE);
        endRow.setVisibility(View.GONE);
    }

    private void showRow(boolean start, int labelIndex) {
        TextView row = start ? startRow : endRow;
        row.setText((start ? startLabels : endLabels)[labelIndex]);
        row.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pull = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - downY;
            if (!refreshing && dy > touchSlop && isAtStart()) {
                pull = 1;
            } else if (!refreshing && dy < -touchSlop && mode == Mode.BOTH && isAtEnd()) {
                pull = -1;
            }
            return pull != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0) {
            return super.onTouchEvent(event);
        }
        boolean far = Math.abs(event.getY() - downY) >= releaseDistance;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            showRow(pull > 0, far ? 2 : 0);
            break;
        case MotionEvent.ACTION_UP:
            boolean fromStart = pull > 0;
            pull = 0;
            if (far) {
                startRefresh(fromStart);
            } else {
                onRefreshComplete();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            pull = 0;
            onRefreshComplete();
            break;
        }
        return true;
    }

    /**
     * Which pulls a PullToRefreshBase answers.
     */
    public enum Mode {
        /** Pull down at the start only. */
        PULL_DOWN_TO_REFRESH,
        /** Pull down at the start and pull up at the end. */
        BOTH
    }

    /**
     * The refresh listener. onPullDownToRefresh() is called after a pull down at the start,
     * onPullUpToRefresh() after a pull up at the end; the listener ends the refresh with
     * onRefreshComplete().
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
