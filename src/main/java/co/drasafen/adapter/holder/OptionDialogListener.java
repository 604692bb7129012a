/*
 * Handles the option menu for a video. Item 0 opens a report confirmation and item 1 a delete
 * confirmation, each a TipDialog2. Their cancel and confirm buttons and their cancel event are
 * bound to listeners that hold this object and reach the holder, activity and video through it.
 * Other positions only close the menu.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.view.View;

import co.drasafen.R;
import co.drasafen.bean.VideoBean;
import co.drasafen.dialog.DialogHelper;
import co.drasafen.dialog.TipDialog2;

class OptionDialogListener implements DialogHelper.ItemClickListener {
    final ViewHolder holder;
    final Activity activity;
    final VideoBean video;

    OptionDialogListener(ViewHolder holder, Activity activity, VideoBean video) {
        this.holder = holder;
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onItemClick(int position, DialogHelper holder1, View view) {
        switch (position) {
            case 0:
                TipDialog2.getInstance().create(activity, R.layout.tip_report).setClickListener(R.id.mTvCancel, new ReportCancelListener(this)).setClickListener(R.id.mTvSure, new ReportSureListener(this)).show().setOnCancelListener(new ReportDialogCancelListener(this));
                break;
            case 1:
                TipDialog2.getInstance().create(activity, R.layout.tip_del).setClickListener(R.id.mTvCancel, new DeleteCancelListener(this)).setClickListener(R.id.mTvSure, new DeleteSureListener(this)).show().setOnCancelListener(new DeleteDialogCancelListener(this));
                break;
            default:
                break;
        }
        // The menu is dismissed for every position, after any confirmation dialog is already
        // showing.
        holder1.dismiss();
    }
}
