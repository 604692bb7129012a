/*
 * Confirm handler for the upload cancel prompt. It closes the shared TipDialog2, then calls
 * notifyUploadStart for the runnable's bean, which reaches the binder's markUploaded.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class UploadCancelSureListener implements View.OnClickListener {
  final UploadCancelRunnable parent;

  UploadCancelSureListener(UploadCancelRunnable parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onClick(View view) {
    TipDialog2.getInstance().dismiss();
    parent.adapter.notifyUploadStart(parent.bean);
  }
}
