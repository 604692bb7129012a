/*
 * Shows a plain alert with the given message and one OK button that only closes it, and returns
 * the shown dialog.
 */
package co.drasafen.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button.
 */
public class TipDialog {

    public static AlertDialog show(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
