/*
 * Starts a keyword search from the search field's keyboard action in SearchFragment. An empty
 * field shows the placeholder text as a toast. Otherwise focus moves to tagView and SearchActivity
 * opens with the keyword under the "key" extra.
 */
package co.drasafen.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.activity.SearchActivity;
import co.drasafen.util.ToastUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 3 is the IME search action
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyword is read before focus moves away from the field.
            String keyword = this.fragment.mTvFameSearch.getText().toString();
            if(TextUtils.isEmpty(keyword)) {
                ToastUtil.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.SearchBarPlaceHolder));
            } else {
                this.fragment.setFocusable(this.fragment.tagView);
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), SearchActivity.class).putExtra("key", keyword));
            }
        }

        // True is returned for every action id, so the editor's default handling never runs.
        return true;
    }
}
