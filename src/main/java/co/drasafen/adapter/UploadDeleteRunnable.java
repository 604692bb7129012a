/*
 * Opens a confirmation dialog in the adapter's activity asking whether to delete an upload. The
 * cancel and confirm buttons get listener objects built from this runnable, through which they
 * reach the adapter and the upload bean.
 */
package co.drasafen.adapter;

import co.drasafen.R;
import co.drasafen.bean.UploadBean;
import co.drasafen.dialog.TipDialog2;

class UploadDeleteRunnable implements Runnable {

    final UploadAdapter adapter;

    final UploadBean bean;

    UploadDeleteRunnable(UploadAdapter uploadadapter, UploadBean uploadbean)
    {
        adapter = uploadadapter;
        bean = uploadbean;
    }

    @Override
    public void run()
    {
        // ask the user to confirm deleting the upload
        TipDialog2.getInstance().create(adapter.activity, R.layout.tip_upload_del)
                .setClickListener(R.id.mTvCancel, new UploadDeleteCancelButtonListener(this))
                .setClickListener(R.id.mTvSure, new UploadDeleteSureListener(this)).show()
                .setOnCancelListener(new UploadDeleteDismissListener(this));
    }

}
