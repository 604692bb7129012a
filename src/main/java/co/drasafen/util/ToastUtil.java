package co.drasafen.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * One shared Toast on the application context. Later calls only change its text and keep the
     * short duration.
     */
    public static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);

        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
