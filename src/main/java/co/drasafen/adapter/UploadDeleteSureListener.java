/*
 * Confirm handler for the upload delete prompt. It closes the shared TipDialog2, updates the
 * binder based on the bean's type, broadcasts "close_mune" and shows an OK toast.
 */
package co.drasafen.adapter;

import android.content.Intent;
import android.view.View;

import co.drasafen.R;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.util.CommonUtil;

class UploadDeleteSureListener implements View.OnClickListener {
  final UploadDeleteRunnable parent;

  UploadDeleteSureListener(UploadDeleteRunnable parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onClick(View view) {
    TipDialog2.getInstance().dismiss();
    // Types below 4, which includes -1 and 0 to 3, call markUploaded and then saveUpload. Type 4
    // and above call deleteUpload. Both branches send the same broadcast.
    if (parent.bean.getType() < 4) {
      parent.adapter.notifyUploadStart(parent.bean);
      parent.adapter.notifyUploadRetry(parent.bean);
      parent.adapter.activity.sendBroadcast(new Intent("close_mune"));
    } else {
      parent.adapter.notifyUploadCancel(parent.bean);
      parent.adapter.activity.sendBroadcast(new Intent("close_mune"));
    }
    CommonUtil.showToast(parent.adapter.activity,parent.adapter.activity.getString(R.string.OK));
  }
}
