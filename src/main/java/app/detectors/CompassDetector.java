/*
 * Computes a compass heading in whole degrees from the accelerometer and magnetometer, which
 * register subscribes to together. Each event copies its sensor's latest three values into a
 * buffer. Once both buffers have been filled since the last register, every further event from
 * either sensor recomputes the rotation and orientation and reports the azimuth. setListener must
 * be called before register does anything.
 */
package app.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class CompassDetector {

    public interface CompassListener {
        void onUpdateHeading(float heading);
    }

    class CompassSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The registered check drops events that are still delivered after unregister.
            if (listener == null || !registered) return;

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
                hasAccelerometer = true;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, magnetometerValues, 0, 3);
                hasMagnetometer = true;
            }
            // Until both flags are set, one buffer would be missing or stale and would mix with a
            // fresh reading, so nothing is reported.
            if (hasAccelerometer && hasMagnetometer) {
                // The inclination matrix is not needed, so null is passed. Readings that give no
                // rotation, such as free fall, report nothing.
                if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) return;
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // Azimuth in degrees, normalized to [0, 360)
                float azimuth = (float) Math.toDegrees(orientationAngles[0]);
                // getOrientation gives the azimuth in [-π, π], so the degrees lie in [-180, 180].
                // Adding 360 first matters because Java's % keeps the sign of a negative dividend.
                azimuth = (azimuth + 360) % 360;

                // For example, an azimuth of -90° becomes 270, 45.4° is reported as 45 and 359.6°
                // as 0.
                listener.onUpdateHeading(Math.round(azimuth) % 360);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }

    public CompassDetector(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;

        orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
        sensorListener = new CompassSensorListener();
    }

    /**
     * The heading needs both an accelerometer and a magnetometer, so a missing one makes the
     * compass unavailable.
     */
    public boolean isUnavailable() {
        return accelerometer == null || magnetometer == null;
    }

    public void register() {
        if (sensorListener != null && !registered) {
            Log.e("CompassDetector", "------------- registerListener");
            registered = true;

            try {
                // Clearing the flags makes each registration wait for fresh readings from both
                // sensors before it reports the first heading.
                hasAccelerometer = false;
                hasMagnetometer = false;

                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister() {
        if (sensorListener != null && registered) {
            Log.e("CompassDetector", "------------- unregisterListener");
            registered = false;

            try {
                sensorManager.unregisterListener(sensorListener, accelerometer);
                sensorManager.unregisterListener(sensorListener, magnetometer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasMagnetometer;

    /**
     * Latest raw values from each sensor. They are overwritten in place and keep their old values
     * across unregister and register.
     */
    private float[] magnetometerValues = new float[3];
    private float[] accelerometerValues = new float[3];

    private boolean hasAccelerometer;

    boolean registered;
    private CompassListener listener;


    private Context context;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Reused output buffers for getRotationMatrix (3x3, 9 values) and getOrientation (azimuth,
     * pitch, roll), so no arrays are allocated for each event.
     */
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    private Sensor orientationSensor;
    private SensorManager sensorManager;
    private CompassSensorListener sensorListener;
}
