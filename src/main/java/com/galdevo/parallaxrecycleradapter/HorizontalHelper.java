/*
 * Answers HeaderLayoutManagerFixed.OrientationHelper's start, end and size queries with x-axis
 * values from the layout manager, so shared layout code can work on a horizontal list. Every child
 * size and edge counts the decoration insets plus the child's layout-param margins. The usable
 * space lies between the left and right padding.
 */
package com.galdevo.parallaxrecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

 class HorizontalHelper implements HeaderLayoutManagerFixed.OrientationHelper {

    final HeaderLayoutManagerFixed layoutManager;

    HorizontalHelper(HeaderLayoutManagerFixed layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getEndAfterPadding() {
        // The last usable x before the right padding. For example, width 1080 with paddingRight 16
        // gives 1064.
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public void offsetChildren(int amount) {
        layoutManager.offsetChildrenHorizontal(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return layoutManager.getPaddingLeft();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Main-axis size of a child: its decorated width plus both horizontal margins. The cast
        // requires RecyclerView.LayoutParams and throws for any other type.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Cross-axis size: decorated height plus the top and bottom margins.
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Adding rightMargin pairs with the leftMargin subtracted in getDecoratedStart, so end
        // minus start equals getDecoratedMeasurement.
        return layoutManager.getDecoratedRight(view) + params.rightMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedLeft(view) - params.leftMargin;
    }

    @Override
    public int getTotalSpace() {
        // For example, width 1080 with left and right padding of 16 each gives 1048.
        return layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
    }
}
