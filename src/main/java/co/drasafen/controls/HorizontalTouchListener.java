/*
 * Touch listener that passes every event on its view to the list's gestureDetector and returns
 * whether that detector consumed it.
 */
package co.drasafen.controls;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
    final HorizontalListView listView;

    HorizontalTouchListener(HorizontalListView paramHorizontalListView) {
        this.listView = paramHorizontalListView;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return this.listView.gestureDetector.onTouchEvent(paramMotionEvent);
    }
}
