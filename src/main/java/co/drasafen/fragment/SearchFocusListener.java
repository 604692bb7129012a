/*
 * Slides the search field and icon and toggles the soft keyboard as the watched view gains or
 * loses focus. On focus the cursor and keyboard appear, and both views go to searchTranslate with
 * 0 and -mIvLeft. On loss the text is cleared, the cursor and keyboard are hidden, and the same
 * calls run with the two values swapped.
 */
package co.drasafen.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.wave.annotation.utils.DLog;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchFragment fragment;

    SearchFocusListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        DLog.d(this.fragment.TAG, "hasFocus: +++++" + hasFocus);
        // This is recomputed on every change from the icon's current left edge. For example, a
        // left of 120 gives an mIvLeft of 100, so the views move between 0 and -100.
        this.fragment.mIvLeft = this.fragment.mIvSearch.getLeft() - 20;
        DLog.d(this.fragment.TAG, "ivLeft------>" + this.fragment.mIvLeft);
        InputMethodManager inputManager = (InputMethodManager)this.fragment.mContext.getSystemService("input_method");
        if(hasFocus) {
            this.fragment.mTvFameSearch.setCursorVisible(true);
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            inputManager.showSoftInput(this.fragment.mTvFameSearch, 1);
            this.fragment.searchTranslate(this.fragment.mTvFameSearch, 0, -this.fragment.mIvLeft);
            this.fragment.searchTranslate(this.fragment.mIvSearch, 0, -this.fragment.mIvLeft);
        } else {
            this.fragment.mTvFameSearch.setText("");
            this.fragment.mTvFameSearch.setCursorVisible(false);
            inputManager.hideSoftInputFromWindow(this.fragment.mTvFameSearch.getWindowToken(), 0);
            this.fragment.searchTranslate(this.fragment.mTvFameSearch, -this.fragment.mIvLeft, 0);
            this.fragment.searchTranslate(this.fragment.mIvSearch, -this.fragment.mIvLeft, 0);
        }

    }
}
