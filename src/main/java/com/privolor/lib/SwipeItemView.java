/*
 * Row container for swipeable list items, expecting three children in order: left view, front
 * view, right view. The front view fills the row, while the left and right views sit just outside
 * the left and right edges, so a horizontal translation reveals one of them as a menu. Children
 * are placed only when the row's bounds change.
 */
package com.privolor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以用来扩展成侧滑listitem
 */
public class SwipeItemView extends ViewGroup {

	View frontView;
	View leftView;
	View rightView;
	
	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwipeItemView(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			leftView = getChildAt(0);
			frontView = getChildAt(1);
			rightView = getChildAt(2);
			// The front child covers the full width from x 0 at its own measured height.
			frontView.layout(0, 0, getWidth(), frontView.getMeasuredHeight());
			
			leftView.measure(leftView.getMeasuredWidth(), leftView.getMeasuredHeight());
			// The left child ends at x 0, fully off-screen to the left, until a translation pulls
			// it in.
			leftView.layout(-leftView.getMeasuredWidth(), 0, 0, leftView.getMeasuredHeight());
			
			rightView.measure(rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
			// The right child starts at the row's width, just off the right edge.
			rightView.layout(getWidth(), 0, getWidth() + rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 1) {
			// Only the front child gets the parent's measure specs; the side views are measured
			// again in onLayout.
			getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
