/*
 * Opens a confirmation dialog in the adapter's activity asking whether to cancel an upload. The
 * cancel and confirm buttons get listener objects built from this runnable, through which they
 * reach the adapter and the upload bean.
 */
package co.drasafen.adapter;

import co.drasafen.R;
import co.drasafen.bean.UploadBean;
import co.drasafen.dialog.TipDialog2;

class UploadCancelRunnable implements Runnable {

    final UploadAdapter adapter;

    final UploadBean bean;

    UploadCancelRunnable(UploadAdapter uploadadapter, UploadBean uploadbean)
    {
        adapter = uploadadapter;
        bean = uploadbean;
    }

    @Override
    public void run()
    {
        // ask the user to confirm cancelling the upload
        TipDialog2.getInstance().create(adapter.activity, R.layout.tip_upload_cancel)
                .setClickListener(R.id.mTvCancel, new UploadCancelCancelButtonListener(this))
                .setClickListener(R.id.mTvSure, new UploadCancelSureListener(this)).show()
                .setOnCancelListener(new UploadCancelDismissListener(this));
    }

}
