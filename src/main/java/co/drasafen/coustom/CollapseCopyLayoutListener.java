/*
 * Runs once after layout to pick the header children out of the scroll view's content and give the
 * list the view height minus the stop view's height. It removes itself first, so later layout
 * passes do not repeat this.
 */
package co.drasafen.coustom;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class CollapseCopyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CollapseOnScrollViewcopy view;
	final int topIndex;
	final int bottomIndex;
	CollapseCopyLayoutListener(CollapseOnScrollViewcopy view, int topIndex, int bottomIndex) {
		this.view = view;
		this.topIndex = topIndex;
		this.bottomIndex = bottomIndex;
	}

	@Override
	public void onGlobalLayout() {
		// The removal method changed name at API 16, so the version check picks the one that
		// exists.
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// Only the sign of topIndex and bottomIndex is read here; the children are always taken at
		// fixed positions 2, 1 and 0.
		if (topIndex >= 0) {
			view.stopView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(2);
			view.offsetHeight = view.stopView.getHeight();
		}

		if (bottomIndex >= 0) {
			view.alphaView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(1);
		}

		view.collapseView = ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(0);
		view.collapseHeight = view.collapseView.getHeight();
		ViewGroup.LayoutParams lp = view.listView.getLayoutParams();
		lp.height = view.getHeight() - view.offsetHeight;
		view.listView.setLayoutParams(lp);
	}
}
