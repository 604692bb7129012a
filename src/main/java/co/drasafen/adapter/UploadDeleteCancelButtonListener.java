/*
 * Built with the UploadDeleteRunnable that raised the prompt. A click only touches the dialog from
 * TipDialog2.getInstance and calls nothing on the runnable or its adapter.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

/**
 * Dismisses the delete prompt without changing the upload.
 */
class UploadDeleteCancelButtonListener implements View.OnClickListener {
  final UploadDeleteRunnable parent;

  UploadDeleteCancelButtonListener(UploadDeleteRunnable parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onClick(View view) {
    TipDialog2.getInstance().dismiss();
  }
}
