/*
 * A vertical scroll container that splits each drag between two resizable header views, its own
 * scroll offset and an embedded pull-to-refresh list. onInterceptTouchEvent decides per gesture
 * whether to take the touch; onTouchEvent and FlingRunner then feed distances into dispatchScroll,
 * which resizes topView, then expandOnDragView, then scrolls this view up to the header's end and
 * sends what is left to the list. topView, expandOnDragView and viewHeight are not assigned here;
 * init and relayout hand this instance to global-layout listeners instead.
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
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import co.drasafen.res.StyleableAttrs;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CollapseOnScrollView extends ScrollView {




    View topView;
    View expandOnDragView;
    View stickyView;
    /**
     * Starts far below any real height, so the first press with topView fully open adopts the
     * expand view's measured height.
     */
    int expandHeight = -1000;
    /**
     * Full open height of topView; dispatchScroll clamps topView between 0 and this value.
     */
    int viewHeight;
    View nonScrollView;

    private int totalHeight;
    private int touchSlop;
    private ViewGroup headerContainer;// header
    PullToRefreshListView listView; // listview
    private float downY = 0;
    private float lastY;
    private float lastX;
    private boolean pending = false;

    boolean expanding = false;
    int listOffset;
    int touchDownTop = 0;

    int[] listLocation = new int[2];

    private Scroller scroller;
    private GestureDetector gestureDetector;

    FlingRunner flinger;

    private Handler handler = new Handler();

    public CollapseOnScrollView(Context context) {
        super(context);
        init(null);
    }

    public CollapseOnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CollapseOnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        flinger = new FlingRunner();
        gestureDetector = new GestureDetector(getContext(),
                new CollapseFlingListener(this));
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.CollapseOnScrollView);

        // Attribute indexes 0 and 1 hold the ids of the top view and the drag-expanded view; -1
        // stands for an absent attribute.
        int topViewID = a.getResourceId(0, -1); // 获得topview的id
        int expandDragViewID = a.getResourceId(1, -1); // 获得dragview的id
        a.recycle();

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new CollapseLayoutListener(this,
                topViewID, expandDragViewID));

    }




    /**
     * 重新layout
     */
    public void relayout() {
        // The height listener is added before requestLayout so it is in place for the layout pass
        // this triggers.
        expandOnDragView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new CollapseHeightListener(this));
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects one child group whose first child is the header container and second the
        // pull-to-refresh list; any other structure fails these casts.
        ViewGroup content = (ViewGroup) getChildAt(0);
        headerContainer = (ViewGroup) content.getChildAt(0);
        listView = (PullToRefreshListView) content.getChildAt(1);
    }

    public void setIsNotScrollView(View nonscrollview) {
        nonScrollView = nonscrollview;
    }

    /**
     * 判断touch事件是用哪个view处理还是父view，如果需要父view处理返回true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        int action = ev.getAction();

        boolean intercept = false;
        float y = ev.getY();
        float x = ev.getX();

        int location[] = new int[2];

        if(nonScrollView != null){
            nonScrollView.getLocationInWindow(location);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press halts any running scroll animation and fling and resets the
                // reference points for move deltas.
                scroller.forceFinished(true);
                downY = y;
                lastX = x;
                lastY = y;
                // 记录在整个屏幕中的坐标
                listView.getRefreshableView().getLocationOnScreen(listLocation);

                // Adopts the expand view's measured height whenever topView is fully open and the
                // expand view's current height exceeds the stored value.
                if (topView.getHeight() >= viewHeight
                        && expandHeight < expandOnDragView.getHeight()) {
                    expandHeight = expandOnDragView.getMeasuredHeight();
                }
                if (!flinger.isFinished()) {
                    flinger.stopFling();
                }
                // 初始化totalHeight
                if (totalHeight <= 0) {
                    // Computed once; later presses keep the first positive sum.
                    totalHeight = viewHeight + listOffset + expandHeight;
                }

                // Zero when no non-scroll view has been set, since the location array is then
                // never filled.
                touchDownTop = location[1];

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves currently over the header, in content coordinates, are never intercepted.
                if(y + getScrollY() < headerContainer.getHeight() )
                    break;

                if (downY - ev.getY() > 0) { // 向上滚
                    // 记录在整个屏幕中的坐标
                    int newLocation[] = new int[2];
                    listView.getRefreshableView().getLocationOnScreen(newLocation);
                    DLog.e("isScroll",
                            "isScroll:::::"
                                    + ((topView.getHeight() > 0 || expandOnDragView
                                    .getMeasuredHeight() > 0)) + "  "
                                    + getListScrollY() + "  " + listLocation[1] + "   " + newLocation[1] + "   " + (downY - ev.getY()));
                   // Upward drags take the gesture once past 8dp while either header view still
                   // has height to give up.
                   if ((topView.getHeight() > 0 || (expandOnDragView
                            .getMeasuredHeight() > 0))
                            && (downY - ev.getY() > CommonUtil.dipToPixels(
                            getContext(), 8))) {
                        intercept = true;
                    }
                } else { // 向下滚
                    DLog.e("isScroll",
                            "viewHeight:" + viewHeight + "  view.getHeight():"
                                    + topView.getHeight()
                                    + "  mExpandOnDragHeight:" + expandHeight
                                    + "  mExpandOnDragView.getMeasuredHeight():"
                                    + expandOnDragView.getMeasuredHeight());
                    // Downward drags take the gesture past 8dp while the expand view is below its
                    // full height, or at any distance when no expand height is known and topView
                    // is not fully open; the same two tests apply whether or not the list is at
                    // its top.
                    if (isListAtTop()) {
                        // listview己经滚到最顶，向下滚动把listview上方拉出空间时父容器来处理
                        if (ev.getY() - downY > CommonUtil.dipToPixels(
                                getContext(), 8)
                                && topView.getHeight() <= viewHeight
                                && expandOnDragView.getMeasuredHeight() < expandHeight) {
                            intercept = true;
                        } else if (ev.getY() - downY > 0 && expandHeight <= 0
                                && topView.getHeight() < viewHeight) {

                            intercept = true;
                        }
                    } else {
                        if (ev.getY() - downY > CommonUtil.dipToPixels(
                                getContext(), 8)
                                && topView.getHeight() <= viewHeight
                                && expandOnDragView.getMeasuredHeight() < expandHeight) {
                            intercept = true;
                        } else if (ev.getY() - downY > 0 && expandHeight <= 0
                                && topView.getHeight() < viewHeight) {
                            intercept = true;
                        }
                    }
                }
                break;
            // Release is left to the children, while cancel and every other action, such as
            // secondary pointers, are intercepted.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                intercept = true;
                break;
        }
        return intercept;
    }


    /**
     * 接收上层传过来的touch事件并触发scroller
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean toBeDispatchedToListView = true;
        float y = ev.getY();

       // Touches over the header are refused so they reach the views beneath; the gesture detector
       // sees the rest first, and an event it consumes skips the manual drag.
       if(y + getScrollY() < headerContainer.getHeight() ){
           // expandonview不处理拦截的事件
           return false;
       }else if (!gestureDetector.onTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // lastY minus y is positive for an upward finger move, e.g. 500 to 480 gives 20,
                // which collapses headers and scrolls content up.
                dispatchScroll(Math.round(lastY - ev.getY()), true);
                lastY = ev.getY();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
            }
        }

        return toBeDispatchedToListView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A negative direction reports whether this view has scrolled past the header; any other
        // reports whether it sits at the top.
        if (direction < 0) {
            return isPastHeader();
        } else {
            return isAtTop();
        }
    }

    /**
     * 能否滚动到大于初始的view之后
     *
     *
     * @return true 滚动了黏性header之后
     */
    private boolean isPastHeader() {
        if (stickyView == null) {
            return getScrollY() >= headerContainer.getBottom();
        }
        return getScrollY() >= stickyView.getTop();
    }

    private boolean isAtTop() {
        return getScrollY() <= 0;
    }

    /**
     * 驱动listview和movedview同步滑动
     *
     * @param dy
     *            要滑动的距离
     * @param allowScrollTopViewScale
     *            topview是否可以放大
     */
    private void dispatchScroll(int dy, boolean allowScrollTopViewScale) {
        int leftDy = 0;
        // Stage one: while the expand view is closed, topView absorbs dy. Collapsing from 50 with
        // dy 80 gives height 0 and passes 30 on; with viewHeight 300, growing from 280 with dy -50
        // stops at 300 and passes -30 on.
        if (null != topView && allowScrollTopViewScale
                && expandOnDragView.getMeasuredHeight() == 0) {// 要操作点击列表前面的view没有被展开
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            params.height = topView.getHeight();

            if (dy > 0 && params.height > 0) {
                params.height -= dy;
                if (params.height < 0) {
                    dy = -params.height;
                    params.height = 0;
                    expanding = false;
                } else {
                    dy = 0;
                }
                topView.setLayoutParams(params);
            } else if (dy < 0 && params.height < viewHeight) {
                params.height -= dy;
                if (params.height > viewHeight) {
                    dy = -(params.height - viewHeight);
                    params.height = viewHeight;
                    expanding = false;
                } else {
                    dy = 0;
                }
                topView.setLayoutParams(params);
            }
        }

        // Stage two runs only when topView reports its full height, read from the last layout
        // rather than from params just set above.
        if (null != expandOnDragView
                && allowScrollTopViewScale
                && topView.getHeight() == viewHeight) {// 要操作点击列表前面的view已经被展开
            ViewGroup.LayoutParams params = expandOnDragView.getLayoutParams();
            params.height = expandOnDragView.getMeasuredHeight();

            if (dy > 0 && params.height > 0) {
                params.height -= dy;
                if (params.height < 0) {
                    leftDy = -params.height;
                    params.height = 0;
                }
                expandOnDragView.setLayoutParams(params);
                dy = leftDy;
            }
            else if (dy < 0 && params.height < expandHeight && isListAtTop()) {
                params.height -= dy;
                if (params.height > expandHeight) {
                    leftDy = -(params.height - expandHeight);
                    params.height = expandHeight;
                }
                expandOnDragView.setLayoutParams(params);
                dy = leftDy;
            }
            // At or below half height alpha is halved, e.g. 40% open gives 0.2, while 60% gives
            // 0.6.
            if (expandHeight > 0) {
                float alpha = (params.height / (float) expandHeight) <= 0.5 ? (float) (params.height / (float) expandHeight * 0.5)
                        : (params.height / (float) expandHeight);
                expandOnDragView.setAlpha(alpha);
            }
        }

        // Whatever the headers and this view's own scroll leave over is sent to the list.
        smoothScrollList(scrollAndGetRemainder(dy));
    }

    /**
     * Returns the part of dy this view could not take, e.g. at scroll 100 with dy 60 and header
     * bottom 120 it clamps to 120 and returns 40.
     */
    private int scrollAndGetRemainder(int dy) {
        int previousScrollY = getScrollY();
        scrollBy(0, dy);
        if (isPastHeader()) { // scroll过headerview之后
            if (stickyView == null) {
                scrollTo(0, headerContainer.getBottom());
            } else {
                scrollTo(0, stickyView.getTop());
            }
            int imt = (previousScrollY + dy) - getScrollY();
            return imt;
        }

        // 到达顶部listview小于dy的差值
        if (isAtTop()) {
            // At or above the top, previousScrollY plus dy is the unmet part, e.g. 10 and -30 give
            // -20 for the list to scroll back.
            return previousScrollY + dy;
        }
        return 0;
    }

    private void smoothScrollList(int dy) {
        listView.getRefreshableView().smoothScrollBy(dy, 0);
    }

    /**
     * listview是否在顶部
     */
    private boolean isListAtTop() {
        try {
            // At top means the first item is visible with its top edge flush; an empty list has no
            // child 0, and the fallback then checks the list's own top.
            return listView.getRefreshableView().getFirstVisiblePosition() == 0
                    && listView.getRefreshableView().getChildAt(0).getTop() == 0;
        } catch (Exception e) {
            Log.e("", "::::::::  isListReachedTopWithOutHeader "
                    + e.getMessage());
            return listView.getRefreshableView().getTop() != 0 ? false : true;
        }
    }


    /**
     * 计算listview已滚动的纵向距离
     */
    public int getListScrollY() {
        if (listView.getRefreshableView() == null) {
            return 0;
        }
        View c = listView.getRefreshableView().getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        int top = -c.getTop();
        // Estimates the offset as if every row had the first visible row's height, e.g. position
        // 3, height 100 and top -40 give 340.
        return firstVisiblePosition * c.getHeight() + top;
    }

    class FlingRunner implements Runnable {
        /**
         * Fling positions are tracked from 0 for each fling, and each frame dispatches only the
         * change since the previous frame.
         */
        private float lastFlingY;
        private OverScroller scroller;

        public FlingRunner() {
            scroller = new OverScroller(getContext());
        }

        /**
         * 惯性纵向滑动
         *
         * @param velocityY
         *            惯性滑动的速率
         */
        public void fling(int velocityY) {
            lastFlingY = 0; // 上一次惯性运动的纵向距离
            // Starts at 0 with no vertical bounds, so only friction ends the fling.
            scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
            postOnAnimation(this);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            scroller.computeScrollOffset();
            float oldLastFlingY = lastFlingY;

            lastFlingY = scroller.getCurrY(); // 当前惯性运动的纵向位移

            // Old minus new flips the sign, so a positive velocity gives negative dy, the same
            // direction as a downward drag.
            dispatchScroll((int) (oldLastFlingY - lastFlingY), true);

            // Reposts every frame; once the scroller finishes or stopFling is called, the next run
            // returns without reposting.
            postOnAnimation(this);
        }

        /**
         * 停止惯性滑动
         */
        private void stopFling() {
            scroller.forceFinished(true);
        }

        /**
         * 惯性滑动是否结束
         *
         * @return 结束标志
         */
        public boolean isFinished() {
            return scroller.isFinished();
        }
    }
}
