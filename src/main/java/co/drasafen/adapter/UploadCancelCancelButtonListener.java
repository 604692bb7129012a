/*
 * Cancel button listener built for an UploadCancelRunnable: a tap only dismisses the shared
 * TipDialog2 instance.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class UploadCancelCancelButtonListener implements View.OnClickListener {
  final UploadCancelRunnable parent;

  UploadCancelCancelButtonListener(UploadCancelRunnable parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onClick(View view) {
    TipDialog2.getInstance().dismiss();
  }
}
