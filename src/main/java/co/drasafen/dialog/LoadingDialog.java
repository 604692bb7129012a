package co.drasafen.dialog;

import android.content.Context;

/**
 * The one loading spinner of the app: a new show replaces the one on screen, dismiss may be
 * called from any thread.
 */
public class LoadingDialog {

    private static LoadingDialog2 dialog;

    public static void show(Context context) {
        show(context, "");
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    /**
     * @param stay true while work runs that back must not interrupt
     */
    public static synchronized void show(Context context, String message, boolean stay) {
        dismiss();
        dialog = new LoadingDialog2(context, message);
        dialog.setCancelable(!stay);
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
