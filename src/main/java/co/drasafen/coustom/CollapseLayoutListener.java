/*
 * Runs once after the first layout to look up the sticky, expand-on-drag and top views inside the
 * scroll view's content and size the list to the space left below the sticky view.
 */
package co.drasafen.coustom;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class CollapseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CollapseOnScrollView view;
	final int topIndex;
	final int bottomIndex;
	CollapseLayoutListener(CollapseOnScrollView view, int topIndex, int bottomIndex) {
		this.view = view;
		this.topIndex = topIndex;
		this.bottomIndex = bottomIndex;
	}

	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// Only the signs of the two indexes matter; children are read at fixed positions 2, 1 and
		// 0.
		if (topIndex >= 0) {
			view.stickyView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(2);
			view.listOffset = view.stickyView.getHeight();
		}

		if (bottomIndex >= 0) {
			view.expandOnDragView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(1);
		}

		view.topView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(0);
		view.viewHeight = view.topView.getHeight();
		ViewGroup.LayoutParams lp = view.listView.getLayoutParams();
		// For example, an 800 px view with a 100 px sticky view gives the list 700 px; with no
		// sticky view listOffset keeps whatever it already held.
		lp.height = view.getHeight() - view.listOffset;
		view.listView.setLayoutParams(lp);
	}
}
