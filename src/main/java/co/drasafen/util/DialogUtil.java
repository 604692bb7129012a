package co.drasafen.util;

import android.app.Activity;
import android.content.Context;

import co.drasafen.dialog.LoadingDialog2;

public class DialogUtil {
    /**
     * Holds only the most recently shown dialog. showDialog dismisses the previous one before
     * replacing it.
     */
    private static LoadingDialog2 dialog = null;

    public static void showDialog(Context context, String str) {
        try {
            dismissDialog();
        } catch (IllegalArgumentException e) {
            // The previous dialog's window went with its destroyed Activity.
            e.printStackTrace();
        }
        dialog = new LoadingDialog2(context, str);
        dialog.show();
    }

    /**
     * If the owning Activity is finishing, the reference is dropped without calling dismiss. Only
     * a still-showing dialog is dismissed.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.getContext() == null)
        {
            dialog = null;
        }
        else if(dialog != null && dialog.getContext() != null && dialog.getContext() instanceof Activity && ((Activity)dialog.getContext()).isFinishing()){
        	dialog = null;
        }
        else if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
    }

}
