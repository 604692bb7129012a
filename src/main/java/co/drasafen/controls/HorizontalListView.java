/*
 * Lays adapter items out in one horizontal row that scrolls by redoing the layout. The gesture
 * callbacks only add to pendingScroll or start the Scroller, then call requestLayout. onLayout
 * applies the offset: it moves every child into the recycled pool and rebuilds the row from
 * firstPosition and firstLeft, reusing pooled views through obtainView. While a fling is
 * unfinished, or after the row has moved too far left, onLayout posts a HorizontalLayoutRunnable.
 */
package co.drasafen.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Adapter views laid out left to right. A drag scrolls them, a fling goes on through a Scroller,
 * and a tap is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    GestureDetector gestureDetector;
    /**
     * Cleared at the start of every layout pass.
     */
    boolean dataChanged;
    // cleared whenever the data changes or is invalidated
    boolean lowDataNotified;

    private ListAdapter adapter;
    private DataSetObserver observer = new HorizontalDataObserver(this);
    private Scroller scroller;
    private LinkedList<View> recycled = new LinkedList<View>();
    /**
     * Adapter position of the leftmost laid-out child, so child index i shows position
     * firstPosition + i.
     */
    private int firstPosition;
    /**
     * X of the leftmost child's left edge, relative to this view; after onLayout it is never
     * positive.
     */
    private int firstLeft;
    /**
     * Pixels still to scroll; a positive value moves content left. onScroll and the fling add to
     * it, and onLayout consumes it and sets it back to 0.
     */
    private int pendingScroll;
    /**
     * Scroller X already applied, so each layout adds only the distance travelled since the last
     * pass.
     */
    private int lastFlingX;
    private View pressedView;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling, so the finger takes over from the current position.
                scroller.forceFinished(true);
                int index = childIndexAt(e.getX());
                if (index >= 0) {
                    pressedView = getChildAt(index);
                    pressedView.setPressed(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                clearPressedState();
                // distanceX is positive when the finger moves left, and onLayout subtracts it from
                // firstLeft, so the content follows the finger; the cast drops the fraction of
                // each event.
                pendingScroll += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                clearPressedState();
                lastFlingX = 0;
                // The fling starts at X 0 with unbounded X; negating the velocity makes X grow the
                // way pendingScroll does, so a leftward swipe (negative velocity) gives a rising X
                // and content moving left.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clearPressedState();
                int index = childIndexAt(e.getX());
                if (index >= 0) {
                    int position = firstPosition + index;
                    performItemClick(getChildAt(index), position, adapter.getItemId(position));
                }
                return true;
            }
        });
        setOnTouchListener(new HorizontalTouchListener(this));
    }

    /**
     * Returns the child whose [left, right) span holds x, or -1 for a gap or for x past the last
     * child.
     */
    private int childIndexAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    void clearPressedState() {
        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView = null;
        }
    }

    /**
     * Goes back to the first item with no scroll or fling and drops the children and pooled views,
     * since they were made by the previous adapter.
     */
    void reset() {
        firstPosition = 0;
        firstLeft = 0;
        pendingScroll = 0;
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        recycled.clear();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters the observer from the old adapter, so that adapter's data changes no
            // longer reach this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only moves the start; the next onLayout falls back to position 0 if the position is past
        // the count.
        firstPosition = position;
        firstLeft = 0;
        requestLayout();
    }

    private View obtainView(int position) {
        // Passes one pooled view, if any, to the adapter as convertView; poll gives null when the
        // pool is empty.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        child.setLayoutParams(params);
        // A positive layout width is used exactly; WRAP_CONTENT and MATCH_PARENT are negative, so
        // they let the child choose its width. The height is capped at this view's height.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return child;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Adds the fling distance since the last pass: for example currX 120 after 80 adds 40 to
        // pendingScroll.
        if (scroller.computeScrollOffset()) {
            pendingScroll += scroller.getCurrX() - lastFlingX;
            lastFlingX = scroller.getCurrX();
        }
        dataChanged = false;
        // Every child goes to the pool before the rebuild, so obtainView can reuse it.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();

        int count = adapter.getCount();
        int width = getWidth();
        // If the data set has shrunk below the first position, the row restarts at the first item.
        if (firstPosition >= count) {
            firstPosition = 0;
            firstLeft = 0;
        }
        firstLeft -= pendingScroll;
        pendingScroll = 0;
        // Items scrolled in from the left.
        while (firstLeft > 0 && firstPosition > 0) {
            // A positive firstLeft leaves a gap on the left, so earlier items are measured and
            // placed before it. For example, firstLeft 30 and a previous item 100 wide give
            // firstLeft -70 one position earlier. The view is measured only for its width and goes
            // straight back to the pool.
            firstPosition--;
            View child = obtainView(firstPosition);
            firstLeft -= child.getMeasuredWidth();
            recycled.add(child);
        }
        // At position 0 the gap can't be filled, so the row stops flush at the left edge and the
        // fling ends.
        if (firstPosition == 0 && firstLeft > 0) {
            firstLeft = 0;
            scroller.forceFinished(true);
        }

        int x = firstLeft;
        // Places items from x until the right edge is passed or the data runs out.
        for (int position = firstPosition; position < count && x < width; position++) {
            View child = obtainView(position);
            int childWidth = child.getMeasuredWidth();
            if (x + childWidth <= 0) {
                // Scrolled out on the left.
                firstPosition++;
                // An item wholly left of 0 is skipped and becomes part of the offset, so
                // firstPosition stays the first child shown and child indices still map to
                // positions.
                firstLeft += childWidth;
                recycled.add(child);
            } else {
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, 0, x + childWidth, child.getMeasuredHeight());
            }
            x += childWidth;
        }

        // The last item ends short of the right edge: move back unless the first item is at 0.
        if (x < width && firstPosition + getChildCount() >= count && (firstPosition > 0 || firstLeft < 0)) {
            // All data is placed but ends short of the right edge, so the content moves back
            // right. For example, width 500 with items ending at 420 gives pendingScroll -80,
            // which is applied in a later layout.
            pendingScroll = x - width;
            scroller.forceFinished(true);
            post(new HorizontalLayoutRunnable(this));
        } else if (!scroller.isFinished()) {
            // The fling hasn't finished, so onLayout posts again to keep applying it.
            post(new HorizontalLayoutRunnable(this));
        }
    }
}
