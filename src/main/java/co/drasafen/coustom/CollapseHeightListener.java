/*
 * Runs once after layout and records the measured height of the drag-to-expand view as the expand
 * height unless one is already set, then logs it.
 */
package co.drasafen.coustom;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.android.wave.annotation.utils.DLog;

class CollapseHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CollapseOnScrollView view;
	CollapseHeightListener(CollapseOnScrollView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		// Zero or negative counts as not yet set.
		if (view.expandHeight <= 0) view.expandHeight = view.expandOnDragView.getMeasuredHeight();
		DLog.e("isScroll", "reset height:" + view.expandHeight);
	}
}
