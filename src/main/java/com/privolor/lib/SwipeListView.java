/*
 * ListView whose rows slide sideways to reveal a menu behind the front view. onTouchEvent tracks
 * one row. On down it finds the row and its front, right and left children by id. Once movement
 * passes the slop, it classifies the gesture as a horizontal swipe or a vertical scroll. Swipe
 * events go to onSwipe: swipeBy drags the views on each move, and on release the row animates open
 * or closed. swipeState holds the gesture kind, and swipeStatus holds whether the row is closed,
 * open or moving. swipeMode selects the side: above 0 uses the left menu and a rightward drag,
 * otherwise the right menu and a leftward drag.
 */
package com.privolor.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.handmark.pulltorefresh.library.R;

public class SwipeListView extends ListView {

    /**
     * The row being tracked. While it is null, every event except down goes straight to ListView.
     */
    private View itemView;
    private View contentView;
    private View rightMenuView;
    private View leftMenuView;

    /*
     * 滑动的重心属性
     */
    private int touchPosition;
    /**
     * Coordinates of the last down, used for the slop checks and the tap test on up.
     */
    private float downX;
    private float downY;
    /**
     * Both slops start in dp and are converted to pixels once, in init.
     */
    private int verticalSlop = 5;
    private int horizontalSlop = 3;
    /**
     * 0 means not yet classified, 1 a horizontal swipe in progress, 2 a vertical scroll. It is
     * reset on every down.
     */
    private int swipeState;
    private boolean swipeHandled;
    /**
     * This initializer runs after the ListView constructor returns, so getContext() is already set
     * when dpToPixels uses it.
     */
    private int minSwipeDistance = dpToPixels(15);
    private int maxSwipeVelocity = -dpToPixels(500);
    /**
     * Above 0 the left menu is used; 0 or below uses the right menu. It is read from the swipeMode
     * attribute.
     */
    private int swipeMode = 0;

    /**
     * Ids of the child views looked up inside each row; 0 means unset.
     */
    private int rightViewId;
    private int leftViewId;
    private int frontViewId;

    private OnItemClickListener onItemClickListener;

    private OnCloseItemClickListener closeItemClickListener;
    private boolean autoSwipeItem = false;
    private AutoSwipeCallback autoSwipeListener;
    /**
     * Static, so one value is shared by every SwipeListView. When false, onSwipe ignores position
     * 0.
     */
    private static boolean firstItemSwipe = true;

    /**
     * X of the down that began the current swipe; drag offsets are measured from it.
     */
    int swipeDownX = 0;
    /**
     * 0 closed, 1 open, 2 dragging or closing. resetSwipe returns it to 0.
     */
    int swipeStatus = 0;

    public SwipeListView(Context context) {
        super(context);
        init(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converts the dp defaults in place; running init twice would scale them twice.
        horizontalSlop = dpToPixels(horizontalSlop);
        verticalSlop = dpToPixels(verticalSlop);
        swipeState = 0;
        if (attrs != null) {
            TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeListView);
            frontViewId = styled.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
            rightViewId = styled.getResourceId(R.styleable.SwipeListView_swipeRightView, 0);
            leftViewId = styled.getResourceId(R.styleable.SwipeListView_swipeLeftView, 0);
            swipeMode = styled.getInt(R.styleable.SwipeListView_swipeMode, 0);
        }
        // With no front id from the attributes, ids named swipelist_frontview, swipelist_rightview
        // and swipelist_leftview are looked up in the app's package. The front and right ids are
        // required; the left one may stay 0.
        if(frontViewId == 0) {
            frontViewId = getContext().getResources().getIdentifier("swipelist_frontview", "id", getContext().getPackageName());
            rightViewId = getContext().getResources().getIdentifier("swipelist_rightview", "id", getContext().getPackageName());
            leftViewId = getContext().getResources().getIdentifier("swipelist_leftview", "id",  getContext().getPackageName());
            if (frontViewId == 0 || rightViewId == 0) {
                throw new RuntimeException(String.format(
                        "You forgot the attributes swipeFrontView or swipeBackView or swipeRightView. You can add this attributes or use '%s' and '%s' identifiers", "swipelist_frontview", "swipelist_rightview"));
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Events on a list with no tracked row bypass swipe handling entirely.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && itemView == null) {
            handled = super.onTouchEvent(ev);
        } else {
            MotionEventCompat.getActionMasked(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Kept so a down on the same row as last time can be recognised.
                    int oldPos = touchPosition;
                    downX = ev.getX();
                    downY = ev.getY();
                    swipeState = 0;
                    // pointToPosition gives -1 when the touch hits no row.
                    touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    Log.e("wave", "::::::" + touchPosition);
                    // The close listener hears about every down, with whether a row was open or
                    // moving at that moment.
                    if (closeItemClickListener != null) {
                        closeItemClickListener.onItemClick(touchPosition, isSwipeActive());
                    }
                    // A down on the row that is already open starts a new swipe from the open
                    // position. It returns true so ListView never sees this down.
                    if (touchPosition == oldPos && itemView != null && isOpen()) {
                        swipeState = 1;
                        onSwipe(ev);
                        Log.d("wave", "down oldPos && isOpen return true");
                        return true;
                    }
                    Log.d("wave", "down mView != null " + (itemView == null ? " null " : " not null") + " && isOpen return "
                            + isSwipeActive());
                    // A down anywhere else while a row is open or moving closes that row and feeds
                    // a synthetic cancel back in. With itemView now null, the cancel goes straight
                    // to ListView, so this touch starts neither a click nor a new swipe.
                    if (itemView != null && isSwipeActive()) {
                        itemView = null;
                        closeItem();
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent(event);
                        return true;
                    }
                    // Turns the adapter position into a child index; for example, first visible 10
                    // and touched 12 give child 2. getChildAt returns null for a negative or
                    // out-of-range index, such as the -1 case.
                    itemView = getChildAt(touchPosition - getFirstVisiblePosition());
                    if (itemView != null && frontViewId > 0) {
                        contentView = itemView.findViewById(frontViewId);
                    }
                    if (itemView != null && rightViewId > 0) {
                        rightMenuView = itemView.findViewById(rightViewId);
                    }
                    if (itemView != null && leftViewId > 0) {
                        leftMenuView = itemView.findViewById(leftViewId);
                    }

                    Log.d("wave", "down swipeLeftViewId = " + leftViewId + " swipeLeftViewId = " + leftViewId + "  / mLeftMenuView == "
                            + (leftMenuView == null ? " is null " : "is not null"));
                    Log.d("wave", "down swipeRightViewId = " + rightViewId + " swipeRightViewId = " + rightViewId + "  / mView == "
                            + (itemView == null ? " is null " : "is not null"));
                    Log.d("wave", "down mContentView = " + (contentView == null ? "is null" : " is not null,") + " mMenuView = "
                            + (rightMenuView == null ? "is null" : " is not null,"));
                    // Records the swipe start X only when the row has a front view to move.
                    if (itemView != null && contentView != null) {
                        Log.d("wave", "onSwipe = ");
                        onSwipe(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Treated as a tap when the vertical movement stays under 10 px; the 20 px
                    // test is contained in the 10 px one. This returns false without passing the
                    // up to ListView, and a horizontal swipe is never treated as a tap.
                    if (swipeState != 1 && onItemClickListener != null && downY < ev.getY() + 20 && downY > ev.getY() - 20
                            && onItemClickListener != null && downY < ev.getY() + 10 && downY > ev.getY() - 10) {
                        onItemClickListener.onItemClick(touchPosition, isSwipeActive());
                        return handled;
                    }
                    // After a swipe, the release settles the row open or closed. If it ended
                    // closed, tracking is dropped. The up is passed to ListView as a cancel, so no
                    // click or long press fires on the swiped row.
                    if (swipeState == 1) {
                        if (itemView != null) {
                            onSwipe(ev);
                            // closeItem leaves swipeStatus at 2 until its animation ends, so here
                            // only an openItem result counts as open.
                            if (!isOpen()) {
                                touchPosition = -1;
                                itemView = null;
                            }
                        }
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only moves on a tracked row reach this point, because untracked ones were
                    // passed straight to ListView.
                    if (autoSwipeListener != null) {
                        autoSwipeListener.onAutoSwipe(touchPosition, isSwipeActive());
                    }
                    // With autoSwipeItem set, moves are neither classified nor dragged here.
                    if (!autoSwipeItem) {
                        float distanceY = Math.abs(ev.getY() - downY);
                        float distanceX = Math.abs(ev.getX() - downX);
                        // Once a swipe has started, each move drags the row and reaches ListView
                        // only as a cancel. Clearing the selector state stops the row from staying
                        // highlighted.
                        if (swipeState == 1) {
                            if (itemView != null) {
                                onSwipe(ev);
                            }
                            getSelector().setState(new int[] { 0 });
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(ev);
                            return true;
                        } else if (swipeState == 0) {
                            // Vertical distance is tested first, so a move past both slops counts
                            // as a scroll. At density 2 the slops are 10 px and 6 px, so dx 8 with
                            // dy 4 starts a swipe.
                            if (Math.abs(distanceY) > verticalSlop) {
                                swipeState = 2;
                            } else if (distanceX > horizontalSlop) {
                                swipeState = 1;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Events not returned early, including the down that starts tracking, still reach
            // ListView for scrolling and selection.
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * The cast truncates; for example, 15 dp at density 1.5 is 22.5 and becomes 22 px.
     */
    private int dpToPixels(int dp) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                                                     .getDisplayMetrics());
        return pixels;
    }

    public boolean onSwipe(MotionEvent ev) {
        // Position 0 is exempt from swiping while firstItemSwipe is false. The method returns true
        // in every case.
        if (firstItemSwipe || touchPosition != 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    swipeDownX = (int) ev.getX();
                    // Only the start X is recorded here; swipeStatus keeps its previous value
                    // until the first move.
                    swipeHandled = false;
                    Log.d("wave", "ACTION_DOWN oldPos && isOpen return true  onSwipe --- mSwipeDownX " + swipeDownX);
                    break;

                case MotionEvent.ACTION_MOVE:
                    swipeStatus = 2;
                    Log.d("wave", "ACTION_MOVE --- mSwipeDownX " + swipeDownX);
                    // The offset from the swipe start; swipeBy clamps it to the menu's width.
                    swipeBy(ev.getX() - swipeDownX);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the row opens if it was dragged more than half the menu width
                    // toward the open side, otherwise it closes. For example, with a 200 px right
                    // menu and a down at x 500, an up below x 400 opens it.
                    if (swipeMode > 0) {
                        if (swipeMode > 0 && (ev.getX() - swipeDownX) > leftMenuView.getWidth() / 2) {
                            openItem();
                        } else {
                            closeItem();
                        }
                    } else {
                        if (swipeMode <= 0 && (swipeDownX - ev.getX()) > rightMenuView.getWidth() / 2) {
                            openItem();
                        } else {
                            closeItem();
                        }
                    }
                    Log.d("wave", "ACTION_UP --- mDownX " + swipeDownX);
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * True only after openItem. A row that is dragging or still closing has swipeStatus 2 and
     * reports false.
     */
    public boolean isOpen() {
        return swipeStatus == 1;
    }

    /**
     * The parameter is the drag offset, not a position. It is clamped to [0, left menu width] when
     * swipeMode is above 0 and to [-right menu width, 0] otherwise. The front view and the active
     * menu then move by the same amount. For example, with a 200 px right menu, -260 becomes -200,
     * and +30 becomes 0.
     */
    private void swipeBy(float downX) {
        swipeStatus = 2;
        Log.d("wave", "deltaX ---->" + downX);
        if (swipeMode > 0) {
            if (downX > leftMenuView.getWidth()) {
                downX = leftMenuView.getWidth();
            }
            if (downX < 0) {
                downX = 0;
            }
        } else {
            if (downX <= -rightMenuView.getWidth()) {
                downX = -rightMenuView.getWidth();
            }
            if (downX > 0) {
                downX = 0;
            }
        }

        ViewHelper.setTranslationX(contentView, downX);
        if (swipeMode > 0) {
            ViewHelper.setTranslationX(leftMenuView, downX);
        } else {
            ViewHelper.setTranslationX(rightMenuView, downX);
        }

    }

    /**
     * Animates the front view and the active menu back to translation 0. swipeStatus is reset only
     * when CloseAnimatorListener sees an animation end, and that reset also clears the tracked
     * row.
     */
    public void closeItem() {
        if (swipeMode > 0) {
            if (contentView != null) {
                animateClose(contentView, 0, null);
            }
            if (leftMenuView != null) {
                animateClose(leftMenuView, 0, null);
            }
        } else {
            if (contentView != null) {
                animateClose(contentView, 0, null);
            }
            if (rightMenuView != null) {
                animateClose(rightMenuView, 0, null);
            }
        }
    }

    /**
     * Marks the row open before its animations run. The front view and menu then slide by the full
     * menu width: positive for the left menu, negative for the right.
     */
    public void openItem() {
        swipeStatus = 1;

        if (swipeMode > 0) {
            if (contentView != null && leftMenuView != null) {
                animateToOffset(contentView, 0, leftMenuView.getWidth());
            }
            if (contentView != null && leftMenuView != null) {
                animateToOffset(leftMenuView, 0, leftMenuView.getWidth());
            }
        } else {
            if (contentView != null && rightMenuView != null) {
                animateToOffset(contentView, 0, -rightMenuView.getWidth());
            }
            if (contentView != null && rightMenuView != null) {
                animateToOffset(rightMenuView, 0, -rightMenuView.getWidth());
            }
        }
    }

    /**
     * True while the row is open, being dragged or closing.
     */
    public boolean isSwipeActive() {
        return swipeStatus == 1 || swipeStatus == 2;
    }

    /**
     * Called when a close animation ends; afterwards, non-down events go straight to ListView
     * again.
     */
    void resetSwipe() {
        swipeStatus = 0;
        itemView = null;
    }

    /**
     * Returns both translations to 0 over 200 ms. The listener resets the swipe state at the end
     * whether or not onCloseListener is given.
     */
    public void animateClose(View view, int tap, final OnCloseListener onCloseListener) {
        ViewPropertyAnimator.animate(view).translationX(0.0F).translationY(0.0F).setDuration(200L).setListener(new CloseAnimatorListener(this, onCloseListener, view));
    }

    /**
     * Only X is animated, over 200 ms, and nothing runs when it ends.
     */
    public void animateToOffset(View view, int tap, float distance) {
        ViewPropertyAnimator.animate(view).translationX(distance).setDuration(200L).setListener(new NoOpAnimatorListener(this));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passing true turns off swipe classification and dragging; the callback still receives each
     * move on a tracked row.
     */
    public void setAutoSwipeItem(boolean autoSwipe, AutoSwipeCallback autoSwipeListener) {
        this.autoSwipeItem = autoSwipe;
        this.autoSwipeListener = autoSwipeListener;
    }

    public void setOnCloseSwipeItemClickListener(OnCloseItemClickListener closeItemClickListener) {
        this.closeItemClickListener = closeItemClickListener;
    }

    /**
     * Receives a tap on a row, with whether a swipe was active at that moment; this is separate
     * from AdapterView's item click listener.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, boolean currentlyOpen);
    }

    public interface OnCloseItemClickListener {
        public void onItemClick(int position, boolean currentlyOpen);
    }

    public interface AutoSwipeCallback {
        public void onAutoSwipe(int position, boolean currentlyOpen);
    }

    public interface OnCloseListener {
        /**
         * Called when the close animation finishes
         *
         * @param view the animated view
         */
        void onClose(View view);
    }

    /**
     * Writes the static flag, so the change applies to every SwipeListView at once.
     */
    public void setFirstItemSwipe(boolean firstItemSwipe) {
        SwipeListView.firstItemSwipe = firstItemSwipe;
    }
}
