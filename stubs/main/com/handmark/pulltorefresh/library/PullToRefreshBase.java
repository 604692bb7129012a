/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshBase
 * (com.handmark.pulltorefresh.library, not served by Maven Central). A vertical container: a text
 * indicator, the refreshable list, a text indicator. Dragging down while the list shows its first
 * row refreshes (onPullDownToRefresh), dragging up while it shows its last row loads more
 * (onPullUpToRefresh), as the Mode allows; the list then stays refreshing until onRefreshComplete().
 * The list sits in a frame, which also takes the list's empty view, so the empty view shows in its place.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        /**
         * Unlike the library's Mode, this one has no MANUAL_REFRESH_ONLY value.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewFrame;
    private final Indicator header;
    private final Indicator footer;
    private final int touchSlop;
    private final int indicatorHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    /** The indicator of the pull under way, null while no pull is under way. */
    private Indicator pulling;
    private float downY;
    private float pullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (48 * getResources().getDisplayMetrics().density);
        header = new Indicator(context);
        footer = new Indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewFrame = new FrameLayout(context);
        refreshableViewFrame.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableViewFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Moves the list's empty view into the list's frame, where the list shows it while it is empty. */
    protected void addEmptyViewToFrame(View emptyView) {
        if (emptyView.getParent() != refreshableViewFrame) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            refreshableViewFrame.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pullLabel = label;
                if (includeEnd) footer.pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.releaseLabel = label;
                if (includeEnd) footer.releaseLabel = label;
            }
        };
    }

    /** Shows the top indicator refreshing and, once posted, calls onPullDownToRefresh. */
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored in this stub, which always shows the indicator at once and posts the
        // listener call. In the library, false calls the listener right away, and true first
        // scrolls the header into view.
        if (!refreshing) {
            refreshing = true;
            header.show(indicatorHeight, header.refreshingLabel);
            post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(true);
                }
            });
        }
    }

    public void onRefreshComplete() {
        // This stub resets even when no refresh is under way, while the library resets only while
        // it is refreshing.
        refreshing = false;
        pulling = null;
        header.show(0, header.pullLabel);
        footer.show(0, footer.pullLabel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            // Keeps receiving the gesture the list left unhandled (an empty list) to see a pull start.
            return trackPull(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullDistance = Math.abs(ev.getY() - downY) / 2;
                pulling.show((int) Math.min(pullDistance, indicatorHeight * 2),
                        pullDistance >= indicatorHeight ? pulling.releaseLabel : pulling.pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Indicator released = pulling;
                pulling = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= indicatorHeight) {
                    refreshing = true;
                    released.show(indicatorHeight, released.refreshingLabel);
                    notifyListener(released == header);
                } else {
                    released.show(0, released.pullLabel);
                }
                return true;
        }
        return true;
    }

    /** Returns true once a move has become a pull the mode allows at the list's current edge. */
    private boolean trackPull(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == null && dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    pulling = header;
                } else if (pulling == null && dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    pulling = footer;
                }
                break;
        }
        return pulling != null;
    }

    private boolean isReadyForPullStart() {
        T list = refreshableView;
        View first = list.getChildAt(0);
        return list.getCount() == 0
                || (list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop());
    }

    private boolean isReadyForPullEnd() {
        T list = refreshableView;
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    private void notifyListener(boolean fromStart) {
        if (listener == null) {
            return;
        }
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    /** The text shown above or below the list while it is pulled or refreshing. */
    private static class Indicator extends TextView {
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading…";

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        /**
         * This stub shows a pull by resizing a text view. The library instead scrolls the whole
         * container and shows a loading layout with an image and a progress indicator.
         */
        void show(int height, CharSequence label) {
            setText(label);
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
