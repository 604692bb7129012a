/*
 * Shares one vertical drag between this ScrollView and a pull-to-refresh list inside it: the view
 * scrolls itself until its header is scrolled out, then hands the rest of the distance to the
 * inner ListView. The header height stands in for that limit when no sticky view is set. The
 * intercept step records the touch start and decides whether to take a move. The touch handler and
 * the fling runnable both feed distances into dispatchScroll, which splits them between the two
 * scrollers. The header and list are read from the first child's first two children, so inflation
 * must finish before any touch arrives.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StrickyScrollView extends ScrollView {

    private float downY = 0;
    private boolean dragging = false;

    boolean isStuck = false;
    PullToRefreshListView listView;
    View anchorView;
    View stickyView;
    int stickyOffset;
    /**
     * Copied from stickyOffset on the first down event and then kept, since it is only overwritten
     * while it is still zero or negative.
     */
    private int savedStickyOffset;
    /**
     * Window y of the anchor at the last down event, or 0 when no anchor is set.
     */
    int stickyScrollY = 0;
    int[] listLocation = new int[2];
    private int touchSlop;
    private GestureDetector gestureDetector;
    FlingRunnable flingRunnable;
    private Scroller scroller;
    private Handler handler = new Handler();
    private View headerView;
    /**
     * lastY is set on ACTION_DOWN during interception and advanced on each handled move, so each
     * move scrolls only by the distance since the previous event.
     */
    private float lastX,lastY;


    public StrickyScrollView(Context context) {
        super(context);
        initView(null);
    }

    public StrickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public StrickyScrollView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);

        scroller = new Scroller(getContext());

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());

        touchSlop = configuration.getScaledTouchSlop();

        flingRunnable = new FlingRunnable();

        gestureDetector = new GestureDetector(getContext(), new StickyScrollFlingListener(this));
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CollapseOnScrollView);
        a.recycle();
        getViewTreeObserver().addOnGlobalLayoutListener(new StickyScrollLayoutListener(this));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerView = ((ViewGroup) getChildAt(0)).getChildAt(0);

        listView = (PullToRefreshListView) ((ViewGroup) getChildAt(0)).getChildAt(1);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        final float y = ev.getY();
        final float x = ev.getX();
        int anchorLocation[] = new int[2];
        if (anchorView != null)
            anchorView.getLocationInWindow(anchorLocation);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops both this view's scroller and any running fling, so a
                // finger-down halts motion at once.
                scroller.forceFinished(true);
                downY = y;
                lastX = x;
                lastY = y;
                listView.getRefreshableView().getLocationOnScreen(listLocation);
                if (!flingRunnable.isFinished())
                    flingRunnable.stop();
                if (savedStickyOffset <= 0)
                    savedStickyOffset = stickyOffset;
                stickyScrollY = anchorLocation[1];
                return false;
            case MotionEvent.ACTION_UP:
                return false;

            case MotionEvent.ACTION_MOVE:
                // Touches that land inside the header area, measured in content coordinates, stay
                // with the children.
                if (ev.getY() + getScrollY() < headerView.getHeight())
                    return false;
                // A positive difference means the finger moved up; the view takes the gesture
                // while its own scroll range is not used up.
                if (downY - ev.getY() > 0) {
                    int[] loc = new int[2];
                    listView.getRefreshableView().getLocationOnScreen(loc);
                    if (!isScrolledPastHeader()) {
                        return true;
                    }
                } else {// finger move down
                    if (isListReachedTop()) {
                        // While the list sits at its top, a downward drag is taken only if the
                        // sticky view's bottom is below its own height.
                        if (stickyView.getBottom() > stickyView.getMeasuredHeight()) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                // Any other action, such as a cancel, is intercepted.
                return true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getY() + getScrollY()<headerView.getHeight())
            return false;
        if (!gestureDetector.onTouchEvent(event)) {
            // the detector did not consume the event, scroll manually
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final float deltaY = lastY - event.getY();
                        // deltaY is positive when the finger moves up, e.g. lastY 400 and y 370
                        // give 30, which scrolls the content down by 30.
                        dispatchScroll(Math.round(deltaY), true);
                        lastY = event.getY();
                    }
                    break;
            }

        }
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A negative direction asks about scrolling toward the top.
        if (direction < 0) {
            return !isAtTop();
        } else {
            return !isScrolledPastHeader();
        }
    }


    private boolean isScrolledPastHeader() {
        if (stickyView == null){
            // Without a sticky view, the header's bottom edge is the scroll limit.
            return getScrollY() >= headerView.getBottom();
        }else {
            return getScrollY() >= stickyView.getHeight();
        }
    }

    private boolean isAtTop() {
        return getScrollY() <= 0;
    }

    private void dispatchScroll(int distance, boolean animate) {
        int leftOver = scrollAndGetOverflow(distance);
        // Only the overflow reaches the list, so a move that fits inside this view's range leaves
        // the list still.
        smoothScrollList(leftOver);
    }

    // scrolls this view and returns the part of the distance the list has to take over
    private int scrollAndGetOverflow(int yDiff) {
        final int lastScrollY = getScrollY();
        Log.d("Stricky","lastScroll: "+lastScrollY);
        scrollBy(0, yDiff);

        if (isScrolledPastHeader()) {
            if (stickyView== null){
                // Snaps back to the limit so this view never rests beyond the header.
                scrollTo(0,headerView.getHeight());
            }else {
                scrollTo(0,stickyView.getHeight());
            }
            // E.g. scrollY 100, limit 150, yDiff 80: the view ends at 150 and 80 + 100 - 150 = 30
            // goes to the list.
            int over = yDiff + lastScrollY - getScrollY();
            return over;
        }

        if (isAtTop()) {
            // ScrollView clamps scrollBy at 0, so with scrollY 20 and yDiff -50 this returns -30
            // for the list.
            return yDiff + lastScrollY;
        }

        return 0;
    }

    private void smoothScrollList(int yDiff) {
        listView.getRefreshableView().smoothScrollBy(yDiff, 0);
    }


    private boolean isListReachedTop() {
        boolean returnValue = true;
        try {
            // The list is at its top only when its first item is shown and that item's top is
            // flush with the list.
            if (listView.getRefreshableView().getFirstVisiblePosition() != 0 || listView.getRefreshableView().getChildAt(0).getTop() != 0) {
                returnValue = false;
            }
            return returnValue;
        } catch (Exception e) {
            Log.e("", "::::::::  isListReachedTopWithOutHeader " + e.getMessage());

            // If the list has no child, getChildAt(0) is null and the check falls back to the
            // list's own top offset.
            if (listView.getRefreshableView().getTop() != 0) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    // flinging utils class
    class FlingRunnable implements Runnable {
        /**
         * The fling runs in a virtual coordinate that starts at 0 with no bounds; only the change
         * per frame is used.
         */
        private OverScroller scroller;

        private float lastFlingY;


        public FlingRunnable() {
            scroller = new OverScroller(StrickyScrollView.this.getContext());
        }

        public void fling(int velocityY) {
            lastFlingY = 0;
            scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            postOnAnimation(this);
        }

        @Override
        public void run() {
            if (!scroller.isFinished()) {
                scroller.computeScrollOffset();
                // Previous minus current position, so a positive velocityY yields negative deltas
                // that scroll toward the top.
                float deltaY = lastFlingY - scroller.getCurrY();
                dispatchScroll((int) deltaY, true);
                lastFlingY = scroller.getCurrY();
                // Reposts on every frame until the OverScroller reports it is finished or stop
                // forces it to end.
                postOnAnimation(this);
            }
        }

        private void stop(){
            scroller.forceFinished(true);
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }


    }
}
