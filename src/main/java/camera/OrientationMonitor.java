/*
 * Turns accelerometer readings into a screen orientation from 0 to 359 degrees, or -1 when it
 * cannot be told. It calls the abstract onSensorChanged only when that value changes. enable and
 * disable register and unregister the inner listener at the given rate. Without an accelerometer
 * they only log a warning.
 */
package camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationListener;

public abstract class OrientationMonitor {
    private OrientationListener listener;
    /**
     * Starts at -1, so a first unknown reading fires no callback.
     */
    private int lastOrientation = -1;
    private boolean enabled = false;
    private SensorManager sensorManager;
    private int rate;
    private Sensor sensor;
    private SensorEventListener sensorListener;

    class SensorListener implements SensorEventListener {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        SensorListener() {
        }

        public void onSensorChanged(SensorEvent event) {
            int orientation;
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // unknown while lying flat or when gravity is mostly along z
            if ((!(z > -9.6f) && !(z < -9.9f)) || !((x * x + y * y) * 4.0f >= z * z)) {
                // Unknown when z lies in [-9.9, -9.6], or when the x-y magnitude is less than half
                // of |z|.
                orientation = -1;
            } else {
                // 57.29578 converts radians to degrees. Upright raw (0, 9.81, 0) negates to y =
                // -9.81, so atan2 gives 90 and the orientation is 0. Raw x = 9.81 gives 180, and
                // 90 - 180 = -90 wraps to 270.
                orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578f);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (listener != null) {
                // The optional OrientationListener receives every raw reading, whether or not the
                // orientation changed.
                listener.onSensorChanged(1, event.values);
            }
            if (orientation != lastOrientation) {
                lastOrientation = orientation;
                OrientationMonitor.this.onSensorChanged(orientation);
            }
        }
    }

    public abstract void onSensorChanged(int i);

    public OrientationMonitor(Context context, int rate) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rate = rate;
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.sensor != null) {
            this.sensorListener = new SensorListener();
        }
    }

    public void disable() {
        if (this.sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Invalid disable");
        } else if (this.enabled) {
            this.sensorManager.unregisterListener(this.sensorListener);
            this.enabled = false;
        }
    }

    public void enable() {
        if (this.sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Not enabled");
        } else if (!this.enabled) {
            this.sensorManager.registerListener(this.sensorListener, this.sensor, this.rate);
            this.enabled = true;
        }
    }
}
