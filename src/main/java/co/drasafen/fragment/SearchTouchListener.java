/*
 * On any touch, moves SearchFragment's focus to tagView, then returns false so the touched view
 * still handles the event.
 */
package co.drasafen.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    SearchTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.setFocusable(this.fragment.tagView);
        return false;
    }
}
