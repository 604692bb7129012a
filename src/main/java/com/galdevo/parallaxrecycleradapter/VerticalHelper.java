/*
 * Answers HeaderLayoutManagerFixed.OrientationHelper's start, end and size queries with y-axis
 * values from the layout manager, so shared layout code can work on a vertical list. Every child
 * size and edge counts the decoration insets plus the child's layout-param margins. The usable
 * space lies between the top and bottom padding.
 */
package com.galdevo.parallaxrecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class VerticalHelper implements HeaderLayoutManagerFixed.OrientationHelper {

    final HeaderLayoutManagerFixed layoutManager;

    VerticalHelper(HeaderLayoutManagerFixed layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getEndAfterPadding() {
        // The last usable y before the bottom padding. For example, height 1920 with paddingBottom
        // 24 gives 1896.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    @Override
    public void offsetChildren(int amount) {
        layoutManager.offsetChildrenVertical(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return layoutManager.getPaddingTop();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Main-axis size of a child: its decorated height plus both vertical margins. The cast
        // requires RecyclerView.LayoutParams and throws for any other type.
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Cross-axis size: decorated width plus the left and right margins.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Adding bottomMargin pairs with the topMargin subtracted in getDecoratedStart, so end
        // minus start equals getDecoratedMeasurement.
        return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedTop(view) - params.topMargin;
    }

    @Override
    public int getTotalSpace() {
        // For example, height 1920 with top and bottom padding of 24 each gives 1872.
        return layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
    }
}
