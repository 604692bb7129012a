/*
 * Handles taps on AccountFragment's empty view. It clears the paging cursor and the empty text,
 * shows the loading dialog, and reloads with what 0, the PULLDOWN value, so the current tab's list
 * is replaced.
 */
package co.drasafen.fragment;

import android.view.View;

import co.drasafen.dialog.LoadingDialog;

class AccountRetryClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    AccountRetryClickListener(AccountFragment accountFragment) {
        this.fragment = accountFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.marker = "";
        this.fragment.setShowText(this.fragment.emptyView, "");
        LoadingDialog.show(this.fragment.getActivity(), "");
        this.fragment.getRefreshData(0);
    }
}
