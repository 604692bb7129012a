/*
 * Smooth scroller for lists laid out by HeaderLayoutManagerFixed. It asks that layout manager for
 * the direction toward the target adapter position, and LinearSmoothScroller animates the scroll
 * along that vector.
 */
package com.galdevo.parallaxrecycleradapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

class HeaderSmoothScroller extends LinearSmoothScroller {

    final HeaderLayoutManagerFixed layoutManager;

    HeaderSmoothScroller(HeaderLayoutManagerFixed layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The vector's sign and axis come only from the layout manager, so this class follows
        // whatever orientation and layout that manager currently has.
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

}
