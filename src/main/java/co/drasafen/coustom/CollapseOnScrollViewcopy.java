/*
 * A ScrollView that splits each vertical drag or fling between several targets in order: first it
 * shrinks or regrows collapseView, then it shrinks or regrows and fades alphaView, then it moves
 * its own scroll offset up to a limit, and finally it hands whatever is left to the ListView
 * inside the pull-to-refresh child. Touches that land inside the top view's area are left to the
 * children. onInterceptTouchEvent decides on each move whether to take the gesture. After that,
 * onTouchEvent feeds the per-move deltas into handleScroll, and FlingRunnable feeds one delta per
 * animation frame into the same method. collapseView, alphaView, stopView, collapseHeight and
 * offsetHeight are never assigned in this class, yet they are read from the first ACTION_DOWN
 * onward, so they must be set before touches arrive.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import co.drasafen.res.StyleableAttrs;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 用来控制父布局的伸缩效果
 */
public class CollapseOnScrollViewcopy extends ScrollView {
    /**
     * Taken in onFinishInflate from the second child of the single content child.
     */
    PullToRefreshListView listView;
    private ViewGroup topView;
    View collapseView;
    View alphaView;
    View stopView;
    View notScrollView;

    /**
     * The fully expanded height of collapseView; handleScroll keeps that view's height between 0
     * and this value.
     */
    int collapseHeight;
    int offsetHeight;
    /**
     * Starts at -1000 as a sentinel. A later ACTION_DOWN replaces it with alphaView's measured
     * height, and alphaView is restored up to this value.
     */
    private int alphaHeight = -1000;
    private float downY = 0;
    private Scroller scroller;
    private float lastY;
    private float lastX;
    private int scrollRange;
    private int touchSlop;
    private GestureDetector gestureDetector;
    FlingRunnable flingRunnable;
    private boolean isHandled = false;
    boolean atLimit = false;
    /**
     * The window y of notScrollView, or 0 when notScrollView is null, captured on ACTION_DOWN.
     */
    int windowTop = 0;
    int[] listLocation = new int[2];
    private Handler handler = new Handler();

    public CollapseOnScrollViewcopy(Context context) {
        super(context);
        init(null);
    }

    public CollapseOnScrollViewcopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CollapseOnScrollViewcopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads two resource ids from styleable indices 0 and 1, each defaulting to -1, and passes
     * them to a global layout listener.
     */
    private void init(AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        flingRunnable = new FlingRunnable();
        gestureDetector = new GestureDetector(getContext(), new CollapseCopyFlingListener(this));
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, StyleableAttrs.CollapseOnScrollView);
        int topViewResId = typedArray.getResourceId(0, -1);
        int headerId = typedArray.getResourceId(1, -1);
        typedArray.recycle();
        getViewTreeObserver().addOnGlobalLayoutListener(new CollapseCopyLayoutListener(this, topViewResId, headerId));

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the content child to be a ViewGroup whose first child is a ViewGroup and whose
        // second child is a PullToRefreshListView; any other layout throws ClassCastException
        // here.
        ViewGroup rootView = (ViewGroup) getChildAt(0);
        topView = (ViewGroup) rootView.getChildAt(0);
        listView = (PullToRefreshListView) rootView.getChildAt(1);

    }

    public void setIsNotScrollView(View notScrollView) {
        this.notScrollView = notScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean isIntercept = true;
        final int anction = e.getAction();
        final float y = e.getY();
        final float x = e.getX();

        int[] location = new int[2];
        if (notScrollView != null) {
            notScrollView.getLocationInWindow(location);
        }


        switch (anction) {
            // A down event is never intercepted. It records the start coordinates, stops any
            // running fling, and may capture alphaHeight and scrollRange.
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = y;
                lastX = x;
                lastY = y;
                ((ListView) listView.getRefreshableView()).getLocationOnScreen(listLocation);
                // Reads alphaView's height only while collapseView is fully expanded, so
                // alphaHeight records its full size rather than a shrunk one.
                if (collapseView.getHeight() >= collapseHeight && alphaHeight < alphaView.getHeight()) {
                    alphaHeight = alphaView.getMeasuredHeight();
                }

                if (!flingRunnable.isFinished()) {
                    flingRunnable.stopFling();
                }

                // Computed only while it is still non-positive, which means it is set once from
                // the heights known at that moment.
                if (scrollRange <= 0) {
                    scrollRange = collapseHeight + offsetHeight + alphaHeight;

                }
                windowTop = location[1];

                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // The test uses content coordinates. For example, with scrollY 100 and a top view
                // 300 high, a touch at y=150 maps to 250, which is below 300, so the event is not
                // intercepted.
                if (e.getY() + getScrollY() < topView.getHeight()) {
                    isIntercept = false;
                } else if (downY - e.getY() > 0) {  //划出屏幕
                    int[] listLocation = new int[2];
                    ((ListView) listView.getRefreshableView()).getLocationOnScreen(listLocation);
                    isIntercept = (collapseView.getHeight() > 0 || alphaView.getMeasuredHeight() > 0)
                            && (downY - e.getY() > CommonUtil.dipToPixels(getContext(), 8));
                } else if (isListAtTop()) {
                    isIntercept = (e.getY() - downY > CommonUtil.dipToPixels(getContext(), 8))
                            && (collapseView.getHeight() <= collapseHeight)
                            && (alphaView.getMeasuredHeight() < alphaHeight);
                    if (!isIntercept && e.getY() - downY > 0) {
                        isIntercept = alphaHeight <= 0 && collapseView.getHeight() < collapseHeight;
                    }
                } else {
                    isIntercept = (e.getY() - downY > CommonUtil.dipToPixels(getContext(), 8))
                            && (collapseView.getHeight() <= collapseHeight)
                            && (alphaView.getMeasuredHeight() < alphaHeight);
                    if (!isIntercept && e.getY() - downY > 0) {
                        isIntercept = alphaHeight <= 0 && collapseView.getHeight() < collapseHeight;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isIntercept = false;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean res = true;
        if (e.getY() + getScrollY() < topView.getHeight()) {
            return false;
        } else {
            if (!gestureDetector.onTouchEvent(e) && e.getAction() != MotionEvent.ACTION_DOWN) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    handleScroll(Math.round(lastY - e.getY()), true);
                    // Updated after every handled move so that the next delta covers only the new
                    // movement.
                    lastY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                }
            }
        }
        return res;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // For a negative direction this returns true once the offset has reached its limit. For a
        // positive direction it returns true only when scrollY is 0 or less.
        return direction < 0 ? canScrollUp() : (isAtTop() ? true : false);
    }

    /**
     * Returns true once the scroll offset has reached the limit: stopView's top if stopView is
     * set, otherwise topView's bottom.
     */
    private boolean canScrollUp() {
        boolean res = true;
        if (stopView == null) {
            if (getScrollY() < topView.getBottom()) {
                res = false;
            }
        } else {
            if (getScrollY() < stopView.getTop()) {
                res = false;
            }
        }
        return res;
    }

    private boolean isAtTop() {
        return getScrollY() <= 0;
    }

    /**
     * A positive distance collapses and scrolls content up, and a negative one expands. Each stage
     * may only use what the previous stage left over.
     */
    private void handleScroll(int distance, boolean isScroll) {
        int surplusDistance = 0;//listView继续处理的距离
        DLog.e("isScroll", "distance:" + distance);
        if (collapseView != null && isScroll) {
            // collapseView changes only while alphaView has no height, so alphaView always has to
            // be fully gone before collapseView starts to shrink.
            if (alphaView.getMeasuredHeight() == 0) {
                final ViewGroup.LayoutParams params = collapseView.getLayoutParams();
                params.height = collapseView.getHeight();
                // Example: height 50 with distance 80 gives -30, so the height clamps to 0 and 30
                // carries on. Height 100 with distance 30 gives 70 and uses up the whole distance.
                if (distance > 0 && params.height > 0) {
                    params.height -= distance;
                    if (params.height < 0) {
                        distance = -params.height;
                        params.height = 0;
                        atLimit = false;
                    } else {
                        distance = 0;
                    }

                    collapseView.setLayoutParams(params);
                } else if (distance < 0 && params.height < collapseHeight) {
                    params.height -= distance;
                    if (params.height > collapseHeight) {
                        distance = -(params.height - collapseHeight);
                        params.height = collapseHeight;
                        atLimit = false;
                    } else {
                        distance = 0;
                    }
                    collapseView.setLayoutParams(params);
                }
            }
        }
        if (alphaView != null && isScroll) {
            // alphaView changes only while collapseView is fully expanded.
            if (collapseView.getHeight() == collapseHeight) {

                final ViewGroup.LayoutParams params = alphaView.getLayoutParams();
                params.height = alphaView.getMeasuredHeight();
                if (distance > 0 && params.height > 0) {
                    params.height -= distance;
                    if (params.height < 0) {
                        surplusDistance = -params.height;
                        params.height = 0;
                    }
                    alphaView.setLayoutParams(params);
                    distance = surplusDistance;
                }
                else if(distance<0&&params.height<alphaHeight&&isListAtTop()){
                    Log.e("isScroll","params.height:"+params.height+"  "+distance+"  "+alphaHeight);
                    params.height -= distance;
                    if(params.height>alphaHeight){
                        surplusDistance = -(params.height - alphaHeight);
                        params.height = alphaHeight;
                    }
                    alphaView.setLayoutParams(params);
                    distance = surplusDistance;
                }

                // Alpha is height divided by alphaHeight, then halved again at 0.5 or below. For
                // example, 60/100 gives 0.6, while 40/100 gives 0.4 and then 0.2. The guard skips
                // this while alphaHeight is still the sentinel or 0.
                if (alphaHeight > 0) {
                    float alpha;
                    alpha = (float) params.height / alphaHeight;
                    if (alpha <= 0.5) {
                        alpha *= 0.5f;
                    }
                    alphaView.setAlpha(alpha);
                }
            }
        }
        distance = scrollWithLimit(distance);
        smoothScrollList(distance);
    }

    /**
     * Scrolls by the distance, then snaps back to the limit and returns the overshoot. Example:
     * limit 300, scrollY 280 and distance 50 snap to 300 and return 50 + (280 - 300) = 30. At the
     * top: scrollY 20 and distance -50 stop at 0 and return -50 + 20 = -30. Otherwise it returns
     * 0.
     */
    private int scrollWithLimit(int distance) {
        int surplusDistance = 0;
        int temp = getScrollY();
        scrollBy(0, distance);
        if (canScrollUp()) {
            if (stopView == null) {
                scrollTo(0, topView.getBottom());
            } else {
                scrollTo(0, stopView.getTop());
            }

            surplusDistance = distance + (temp - getScrollY());
        } else if (isAtTop()) {
            surplusDistance = distance + temp;
        }
        return surplusDistance;
    }

    /**
     * Passes the leftover to the inner ListView with a duration of 0, so it moves at once.
     */
    private void smoothScrollList(int distance) {
        ((ListView) listView.getRefreshableView()).smoothScrollBy(distance, 0);
    }

    /**
     * Returns true when the first item is visible with its top at 0. If that check throws, for
     * example because getChildAt(0) is null on an empty list, it falls back to testing whether the
     * ListView's own top is 0.
     */
    private boolean isListAtTop() {
        boolean result = true;
        try {
            result = ((ListView) listView.getRefreshableView()).getFirstVisiblePosition() == 0
                    && ((ListView) listView.getRefreshableView()).getChildAt(0).getTop() == 0;

        } catch (Exception e) {
            Log.e("", "::::::::  isListReachedTopWithOutHeader " + e.getMessage());
            result = ((ListView) listView.getRefreshableView()).getTop() != 0 ? false : true;
        }
        return result;
    }

    /**
     * Runs an OverScroller that starts at 0. Each frame it passes the previous position minus the
     * current one to handleScroll, so a positive velocityY produces negative, expanding distances.
     * It reposts itself until the scroller finishes.
     */
    class FlingRunnable implements Runnable {
        private OverScroller overScroller;
        private float lastFlingY;

        public FlingRunnable() {
            this.overScroller = new OverScroller(getContext());
        }

        public void fling(int velocityY) {
            lastFlingY = 0f;
            // The integer-range bounds mean the fling is never clamped, so it runs until its
            // velocity decays.
            overScroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            postOnAnimation(this);

        }

        @Override
        public void run() {
            // Reposting ends here. stopFling, called on ACTION_DOWN, ends a fling early.
            if (overScroller.isFinished()) {

            } else {
                overScroller.computeScrollOffset();
                float dY = lastFlingY - overScroller.getCurrY();
                handleScroll((int) dY, true);
                lastFlingY = overScroller.getCurrY();
                postOnAnimation(this);
            }
        }

        private void stopFling() {
            overScroller.forceFinished(true);
        }

        public boolean isFinished() {
            return overScroller.isFinished();
        }
    }
}
