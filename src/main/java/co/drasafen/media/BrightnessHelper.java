package co.drasafen.media;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness 0..255: read from the window when it has its own, else from the system
 * setting; set on the window of the activity.
 */
public class BrightnessHelper {

    public static int getBrightness(Context context) {
        if (context instanceof Activity) {
            float own = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (own >= 0) {
                return (int) (own * 255);
            }
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static void setBrightness(Context context, int brightness) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
