/*
 * Lays out children left to right and wraps to a new row when a child would pass the right edge.
 * The last child is stretched to fill the rest of its row, or the whole width if it wraps.
 * onMeasure simulates the wrapping to estimate a height. onLayout places the children, updates
 * rowCount and itemHeight, and notifies the listener once, during a changed layout, when rowCount
 * reaches 2. Each row's height is taken from the child currently being placed.
 */
package co.drasafen.coustom.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行排列标签的布局
 */
public class AkkaLableGroup extends ViewGroup {

    /**
     * 行数
     */
    private int rowCount;

    /**
     * 每行的高度
     */
    private int itemHeight;

    /**
     * 行数变化的监听
     */
    private AkkaLableGroupListener listener;

    public AkkaLableGroup(Context context) {
        super(context);
    }

    public AkkaLableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        rowCount = 0;
        // After this, r holds the group's own width and l is 0, so children are placed in local
        // coordinates.
        r -= l;
        l = 0;
        // layoutWidth is the right edge of the current row so far, and layoutHeight is its bottom
        // edge.
        int layoutWidth = l;
        int layoutHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            int viewWidth = child.getMeasuredWidth();
            int viewHeight = child.getMeasuredHeight();
            if (index == childCount - 1) {
                itemHeight = viewHeight;
                // The comparison is strict: if the remaining space exactly equals the child's
                // width, it wraps. Example: width 300, row at 220, last child 50, so the space
                // left is 80 and the child is stretched to 80, ending at 300.
                if (r - layoutWidth > viewWidth) {
                    viewWidth = r - layoutWidth;
                    layoutWidth += viewWidth;
                    // The bottom edge is rowHeight × (rowCount + 1), using this child's height for
                    // every row.
                    layoutHeight = viewHeight * rowCount + viewHeight;
                } else {
                    viewWidth = getWidth();
                    rowCount++;
                    layoutHeight = viewHeight * rowCount + viewHeight;
                    // rowCount only grows within a pass, so this fires at most once per layout.
                    if (changed && listener != null && rowCount == 2) {
                        listener.onRowChanged(this, layoutHeight, viewHeight);
                    }

                    layoutWidth = viewWidth;
                }
                // 最后一个子控件占满剩余宽度
                child.measure(
                        MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
                );
            } else {
                layoutWidth += viewWidth;
                layoutHeight = viewHeight * rowCount + viewHeight;
                // Example: r = 300, row at 260, child 60 gives 320 > 300, so the child starts the
                // next row and spans 0 to 60.
                if (layoutWidth > r) {
                    layoutWidth = viewWidth + l;
                    rowCount++;
                    layoutHeight = viewHeight * rowCount + viewHeight;
                    if (changed && listener != null && rowCount == 2) {
                        listener.onRowChanged(this, layoutHeight, viewHeight);
                    }
                }
            }
            // Children are positioned from their right and bottom edges, backing off by their
            // measured size.
            child.layout(
                    layoutWidth - viewWidth,
                    layoutHeight - viewHeight,
                    layoutWidth,
                    layoutHeight
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, so the measured width always equals it whatever the mode.
        // Children are measured UNSPECIFIED to learn their natural size.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int rowCount = 0;
        int rowWidth = 0;
        int mh = 0;
        for (int index = 0, childCount = getChildCount(); index < childCount; index++) {
            int childWidth;
            View child = getChildAt(index);
            //请求子控件进行测量，测量模式为UNSPECIFIED，以便系统询问子空间需要的宽高
            child.measure(0, 0);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            childWidth = rowWidth;
            rowWidth += cw;
            //高度为所有行高累加，此方法不精确
            mh = ch + ch * rowCount;
            if (rowWidth > maxWidth) {
                rowCount++;
                rowWidth = cw;
                //高度为所有行高累加，此方法不精确
                mh = ch + ch * rowCount;
            } else {
                rowWidth = childWidth + cw;
            }
        }
        //设置ViewGroup的宽高
        setMeasuredDimension(maxWidth, mh);
    }

    /**
     * 设置行数变化的监听
     *
     * @param listener
     */
    public void setOnReceiverGroupListener(AkkaLableGroupListener listener) {
        // Setting a new listener replaces any earlier one; null turns notifications off.
        this.listener = listener;
    }
}
