/*
 * Dismisses the shared TipDialog2 when cancel is pressed in the unblock confirmation, leaving the
 * user blocked.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class UnblockCancelButtonListener implements View.OnClickListener {

    final BlackAdapter adapter;

    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
    }

    UnblockCancelButtonListener(BlackAdapter adapter)
    {
        this.adapter = adapter;
    }
}
