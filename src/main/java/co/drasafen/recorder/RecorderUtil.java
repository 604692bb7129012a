/*
 * Static helpers for the recorder screens: they work out how far to rotate a camera preview for
 * the current screen rotation, build audio settings for a quality level, scale a length in
 * milliseconds into a count, sort camera sizes, and show a toast or a small dialog with one or two
 * buttons. The two orientation methods work as a pair: getCameraDisplayOrientation reads the
 * camera's mounting angle and adds or subtracts the screen angle from getDisplayRotationDegrees.
 * The remaining methods stand alone and keep no state between calls.
 */
package co.drasafen.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.drasafen.R;

import java.util.Comparator;
import java.util.List;

public class RecorderUtil {

    public static ContentValues contentValues;
    /**
     * Returns 0 without reading the camera on API level 8 or lower. Example for a back camera
     * mounted at 90 with the screen at 0: (90 - 0 + 360) % 360 = 90.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int orientation = 0;
        if (Build.VERSION.SDK_INT > 8) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = getDisplayRotationDegrees(activity);
            int degrees = rotation;

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (info.orientation + degrees) % 360;
                // A front preview is mirrored, so the sum is turned the other way. Example:
                // mounted at 270 with the screen at 90 gives (270 + 90) % 360 = 0, then (360 - 0)
                // % 360 = 0. The outer % 360 turns a result of 360 back into 0.
                orientation = (360 - orientation) % 360; // compensate
                // the
                // mirror
            } else { // back-facing
                // Adding 360 keeps the value non-negative before the modulo. Example: mounted at
                // 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180.
                orientation = (info.orientation - degrees + 360) % 360;
            }
        }

        return orientation;
    }

    /**
     * Any rotation value other than the four Surface constants falls through the switch and gives
     * 0.
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    public static List<Camera.Size> getSupportedPreviewSizes2(Camera camera) {
        // Reads the camera parameters again on every call and keeps nothing.
        return camera.getParameters().getSupportedPreviewSizes();

    }

    /**
     * Quality 2 gives bitrate 128000 with quality 0, quality 1 gives 64000 with 7, and quality 0
     * gives 96000 with 20. Any other value returns the config with nothing set on it.
     */
    public static RecorderConfig createAudioProfile(int quality) {
        RecorderConfig config = new RecorderConfig();

        if (quality == 2) {

            config.setAudioBitrate(128000);
            config.setQuality(0);

        } else if(quality == 1) {
            config.setAudioBitrate(64000);
            config.setQuality(7);
        }else if(quality == 0) {
            config.setAudioBitrate(96000);
            config.setQuality(20);

        }
        return config;
    }

    /**
     * @param lengthMs 点击录制的毫秒
     */
    public static int computeFrameCount(int lengthMs) {
        // Dividing by 0.0441 multiplies by about 22.68. The cast then truncates toward zero.
        // Example: 1000 ms gives 22675.7, which becomes 22675.
        return (int) (lengthMs / 0.0441);
    }
    /**
     * A raw Comparator that casts both arguments to Camera.Size, so any other type throws
     * ClassCastException. It sorts in ascending order.
     */
    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Camera.Size size1 = (Camera.Size) object1;
            Camera.Size size2 = (Camera.Size) object2;
            return compareSize(size1, size2);
        }

        public int compareSize(Camera.Size size1, Camera.Size size2) {
            // Height decides first and width breaks ties. Example: 1280x720 against 1920x1080
            // gives 720 - 1080 = -360, so the smaller size sorts first.
            if (size1.height != size2.height)
                return size1.height - size2.height;
            else
                return size1.width - size2.width;
        }
    }

    /**
     * duration Toast.LENGTH_SHORT   Toast.LENGTH_LONG      毫秒(>o<)
     *
     * @param context 上下文环境
     * @param content 内容
     * @param duration 展示时间
     */
    public static Toast showToast(Context context, String content, int duration) {
        // A null context shows nothing and returns null, so callers must allow for a null result.
        if (context == null) {
            return null;
        }
        // Non-null text is trimmed. Null text is replaced with a fixed fallback message.
        Toast rdToast = Toast.makeText(context, (content != null) ? content.trim() : "Oops! ", duration);
        rdToast.show();
        return rdToast;
    }
    public static void showConfirmDialog(Context context, String title, String confirm, int isClose, final Handler handler) {
        // isClose 2 shows both confirm and cancel. Every other value is treated as 1 and shows
        // confirm only. Confirm sends an empty message with what = 1 to the handler and then
        // cancels the dialog.
        final Dialog bindAccountDialog = new Dialog(context, R.style.Dialog_loading);
        bindAccountDialog.setCancelable(true);
        LayoutInflater li = LayoutInflater.from(context);
        final View contentView = li.inflate(R.layout.global_dialog_tpl, null);
        final Button confirmButton = (Button) contentView.findViewById(R.id.setting_account_bind_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.setting_account_bind_cancel);
        TextView titleText = (TextView) contentView.findViewById(R.id.global_dialog_title);
        final View line2 = contentView.findViewById(R.id.line_hori_center);
        // The confirm button and the centre divider start hidden. The branches below show them
        // again.
        confirmButton.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        TextView confirmText = (TextView) contentView.findViewById(R.id.setting_account_bind_text);
        Window dialogWindow = bindAccountDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // 288 dp converted to pixels. Example: density 2.0 gives 576 px.
        lp.width = (int) (288 * density);
        dialogWindow.setAttributes(lp);
        //点击确定按钮是否关闭对话框
        final int isClosed = (isClose == 1 || isClose == 2) ? isClose : 1;
        titleText.setText(title);
        confirmText.setText(confirm);

        // After the line above, isClosed is always 1 or 2, so this branch always runs.
        if (isClosed == 1 || isClosed == 2) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the message before cancelling. The handler is only used at click time,
                    // so a null handler fails only when confirm is tapped.
                    handler.sendEmptyMessage(1);
                    bindAccountDialog.cancel();
                }
            });
        }
        //是否显示两个按钮和两条线
        if (isClose == 2) {
            cancelButton.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindAccountDialog.cancel();
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bindAccountDialog.addContentView(contentView, layoutParams);
        bindAccountDialog.setCancelable(true);
        // Back or a tap outside the dialog closes it without sending any message to the handler.
        bindAccountDialog.setCanceledOnTouchOutside(true);
        bindAccountDialog.show();
    }


}
