/*
 * Makes a row whose first child is the main content and whose second is a hidden menu, revealed by
 * a horizontal drag. ViewDragHelper moves whichever child is grabbed, and each movement shifts the
 * other child by the same dx so both slide together. On release the main view settles at either
 * -menuWidth (open) or 0 (closed), and computeScroll drives that settling frame by frame.
 * menuWidth is taken in onMeasure, so it is valid only after the first measure pass.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

    /** 用于完成ViewGroup的拖拽的帮助类 */
    private ViewDragHelper dragHelper;
    private int dragLeft;

    private View mainView;
    private View menuView;
    private int menuWidth;

    /**
     * Compared with the release velocity from ViewDragHelper, which is in pixels per second.
     */
    private final double minFlingVelocity = 800;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        // 实例化mainView和menuView
        super.onFinishInflate();
        mainView = getChildAt(0);
        menuView = getChildAt(1);
        // The menu stays invisible until the first position change, so it is not shown before any
        // drag.
        menuView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the rest of the gesture after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Reposts while smoothSlideViewTo is still animating, so the settle after release plays
        // out.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**ViewDragHelper.Callback的简单实现, 用于完成滑动*/
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView || child == menuView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Left edge of whichever view moved.
            dragLeft = left;
            if (changedView == mainView) {
                // Moving one child by the other's dx keeps the menu glued to the main view's right
                // edge.
                menuView.offsetLeftAndRight(dx);
            } else {
                mainView.offsetLeftAndRight(dx);
            }
            if (menuView.getVisibility() != View.VISIBLE) {
                menuView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int newLeft;
            if (child == mainView) {
                // left向负方向移动到menuwidth的距离就可以将menuview全部显示到右侧
                int leftMin = -getPaddingLeft() - menuWidth;
                // 当left不小于-menuwidth的时候就不动, 到最左边的时候不能再往右边移动
                newLeft = Math.min(Math.max(leftMin, left), 0);
            } else {
                // menuview向右拖动, 左侧的左边界是mainview.width-menuview.width
                int leftMin = getPaddingLeft() + mainView.getMeasuredWidth() - menuWidth;
                // 最多拖动menuview.width这个宽度
                int leftMax = getPaddingLeft() + mainView.getMeasuredWidth() + getPaddingRight();

                // With no padding, main width 1000 and menuWidth 200, the menu's left stays within
                // 800 to 1000.
                newLeft = Math.min(Math.max(left, leftMin), leftMax);
            }

            return newLeft;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper capture horizontal drags; a zero-width menu
            // would block dragging.
            return menuWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // open the menu on a fast fling to the left or when dragged past half of its width
            boolean needOpen = true;
            if (xvel > minFlingVelocity) {
                needOpen = false;
            } else if (xvel < -minFlingVelocity){
                needOpen = true;
            } else {
                // With menuWidth 200 and no fast fling, a left of -120 opens the menu, while -80
                // is above -100 and closes it.
                if (mainView.getLeft() > -menuWidth / 2) {
                    needOpen = false;
                }
            }
            int finalLeft = needOpen ? -menuWidth : 0;
            // Only the main view is animated; the menu follows through onViewPositionChanged.
            dragHelper.smoothSlideViewTo(mainView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

}
