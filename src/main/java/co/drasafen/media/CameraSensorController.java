/*
 * Watches the accelerometer and reports when the phone has moved and then settled again, so the
 * camera can refocus. The shared instance is started and stopped by the camera code; the focusing
 * flag is set and cleared by callers around a focus run, and suppresses the report while it is
 * true.
 */
package co.drasafen.media;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the camera is open and asks for a refocus once the phone has
 * moved and come to rest again.
 */
public class CameraSensorController implements SensorEventListener {
    /**
     * Limit on the summed absolute change of the three axes between two readings.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    private static CameraSensorController instance;

    public interface FocusListener {
        void onFocus();
    }

    private SensorManager sensorManager;
    private FocusListener focusListener;
    private boolean focusing = false;
    private boolean moved = false;
    private float lastX, lastY, lastZ;
    /**
     * False until a reading has been stored, so the first event is only recorded and not compared.
     */
    private boolean hasLast = false;

    public static synchronized CameraSensorController getInstance() {
        if (instance == null) {
            instance = new CameraSensorController();
        }
        return instance;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Resetting here keeps a reading stored before an earlier stop from being compared with
        // the next new one.
        hasLast = false;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public boolean isFocusing() {
        return focusing;
    }

    public void startFocus() {
        focusing = true;
    }

    public void resetFocus() {
        focusing = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // Example: from (0, 9.8, 0) to (1, 9.0, 0.5) the change is 1 + 0.8 + 0.5 = 2.3, above
            // 1.4, so the phone counts as moving.
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moved = true;
            } else if (moved) {
                moved = false;
                if (!focusing && focusListener != null) {
                    focusListener.onFocus();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
