/*
 * Runs once after layout and takes the first child of the scroll view's content as the sticky
 * view. It then sets the list height to the scroll view height minus that child's height.
 */
package co.drasafen.coustom;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class StickyScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StrickyScrollView view;
	StickyScrollLayoutListener(StrickyScrollView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		view.stickyView = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		view.stickyOffset = view.stickyView.getHeight();
		ViewGroup.LayoutParams lp = view.listView.getLayoutParams();
		// For example, a 1000 px scroll view with a 120 px sticky view gives an 880 px list.
		lp.height = view.getHeight() - view.stickyOffset;
		view.listView.setLayoutParams(lp);
	}
}
