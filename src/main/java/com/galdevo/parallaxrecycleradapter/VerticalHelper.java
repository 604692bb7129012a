package com.galdevo.parallaxrecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical orientation: the main axis is y. Main sizes add the top and bottom margins, cross-axis
 * sizes add the left and right margins.
 */
class VerticalHelper implements HeaderLayoutManagerFixed.OrientationHelper {

    final HeaderLayoutManagerFixed layoutManager;

    VerticalHelper(HeaderLayoutManagerFixed layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getEndAfterPadding() {
        return layoutManager.t() - layoutManager.x();
    }

    @Override
    public void offsetChildren(int amount) {
        layoutManager.i(amount);
    }

    @Override
    public int getStartAfterPadding() {
        return layoutManager.v();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        // Children must carry RecyclerView.LayoutParams; any other params type throws
        // ClassCastException here.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.f(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.e(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The margin pushes the edge outward. End adds the bottom margin, while start subtracts
        // the top margin.
        return layoutManager.j(view) + params.bottomMargin;
    }

    @Override
    public int getDecoratedStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.h(view) - params.topMargin;
    }

    @Override
    public int getTotalSpace() {
        // Equals getEndAfterPadding() minus getStartAfterPadding(), the usable span between the
        // two bounds.
        return layoutManager.t() - layoutManager.v() - layoutManager.x();
    }
}
