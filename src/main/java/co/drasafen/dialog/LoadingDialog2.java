/*
 * ProgressDialog subclass that shows the given message and keeps a touch outside the spinner from
 * closing it.
 */
package co.drasafen.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message.
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context, String message) {
        super(context);
        setMessage(message);
        setCanceledOnTouchOutside(false);
    }
}
