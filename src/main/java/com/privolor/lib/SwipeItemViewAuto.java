/*
 * Swipe row that takes its height from its front content and fits its side menus to that height.
 * onMeasure measures child 1 with the parent specs and sets the row to the full given width and
 * child 1's height. onLayout then places child 0 to the left of the row, child 1 across its width
 * and child 2, which must be a ViewGroup, just past its right edge. Each right-menu entry is
 * stretched to the content height, and the children of entries that are groups are centred
 * vertically.
 */
package com.privolor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.wave.annotation.utils.DLog;

/**
 * Swipe menu 是正常情况分布的
 */
public class SwipeItemViewAuto extends SwipeItemView {

	View frontContent;
	View leftMenu;
	ViewGroup rightMenu;
	
	public SwipeItemViewAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwipeItemViewAuto(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A reused row keeps its size, so new content is laid out when the front content asks for it.
		if (changed || frontContent.isLayoutRequested()) {
			leftMenu = getChildAt(0);
			frontContent = getChildAt(1);
			rightMenu = (ViewGroup) getChildAt(2);
			frontContent.layout(0, 0, getWidth(), frontContent.getMeasuredHeight());
			
			// UNSPECIFIED lets the menu keep its last measured width, while EXACTLY forces its
			// height to the front content's height.
			leftMenu.measure(MeasureSpec.makeMeasureSpec(leftMenu.getMeasuredWidth(), MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(frontContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
			leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, frontContent.getMeasuredHeight());
			
			
			// Same treatment as the left menu, so both menus match the row height however tall the
			// content is.
			rightMenu.measure(MeasureSpec.makeMeasureSpec(rightMenu.getMeasuredWidth(), MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(frontContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
			rightMenu.layout(getWidth(), 0, getWidth() + rightMenu.getMeasuredWidth(), frontContent.getMeasuredHeight());
			
			//layout swipe menu item padding center
			int add = rightMenu.getChildCount();
			// Entries keep their horizontal position from the menu's own layout; only their top
			// and bottom are reset to span the content height.
			for (int i=0;i<add;i++) {
				if (rightMenu.getChildAt(i) instanceof ViewGroup) {
					ViewGroup item = (ViewGroup) rightMenu.getChildAt(i);
					item.layout(item.getLeft(), 0, item.getRight(), frontContent.getMeasuredHeight());
					
					if (item.getChildCount() > 0) {
						for (int j=0;j<item.getChildCount();j++) {
							View menu = item.getChildAt(j);
							// Centres each child vertically. For example, content height 120 and a
							// child height 40 give top 40 and bottom 80.
							menu.layout(menu.getLeft(), (frontContent.getMeasuredHeight() - menu.getMeasuredHeight())/2, menu.getRight(),
									(frontContent.getMeasuredHeight() + menu.getMeasuredHeight())/ 2);
						}
					}
				} else {
					View item = rightMenu.getChildAt(i);
					item.layout(item.getLeft(), 0, item.getRight(), frontContent.getMeasuredHeight());
				}
			}
			
			// Logs the average entry width; the add > 0 check avoids dividing by zero when the
			// menu is empty.
			DLog.e("", "====>>>" + (add > 0 ? rightMenu.getMeasuredWidth() / add : 0) + "  " + frontContent.getMeasuredHeight());
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 1) {
			getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getChildAt(1).getMeasuredHeight());
		}
	}

}
