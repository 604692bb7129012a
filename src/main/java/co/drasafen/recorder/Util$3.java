/*
 * Click listener that sends a message with what set to 0 to the Handler, if one was given, then
 * always dismisses the dialog; it differs from the what-1 listener only in that value.
 */
package co.drasafen.recorder;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class Util$3 implements View.OnClickListener {

    final Handler val$handler;
    final Dialog  val$dialog;

    Util$3(Handler paramHandler,Dialog paramDialog) {
        this.val$handler = paramHandler;
        this.val$dialog = paramDialog;
    }

    @Override
    public void onClick(View paramView) {
        if(this.val$handler != null) {
            Message localMessage = this.val$handler.obtainMessage();
            localMessage.what = 0;
            this.val$handler.sendMessage(localMessage);
        }

        this.val$dialog.dismiss();
    }
}
