/*
 * Handles taps on MessageFragment's empty view. It shows the loading dialog and requests
 * notifications again with what 0, keeping the current marker.
 */
package co.drasafen.fragment;

import android.view.View;

import co.drasafen.dialog.LoadingDialog;

class MessageRetryClickListener implements View.OnClickListener {

    final MessageFragment fragment;

    MessageRetryClickListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onClick(View view) {
        LoadingDialog.show(this.fragment.getActivity(), "");
        this.fragment.getMessageVo(0);
    }
}
