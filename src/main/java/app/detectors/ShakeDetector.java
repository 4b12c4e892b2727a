/*
 * Detects shakes with either the gyroscope (type 1) or the accelerometer (type 2) and passes that
 * type to a ShakeListener whenever a reading's magnitude passes a threshold. setListener creates
 * the sensor listener. startListening(type) registers it for the chosen sensor, and
 * stopListening(type) needs the same type to unregister it. Any other type value registers nothing
 * but still sets the registered flag, so a later start with a valid type returns at once.
 */
package app.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector {

    public interface ShakeListener {
        void onShake(int type);
    }

    class ShakeSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(final Sensor sensor, int accuracy) {
        }

        /**
         * Called when sensor values have changed.
         */
        @Override
        public void onSensorChanged(final SensorEvent event) {
            if (!registered) {
                return;
            }
            // lastShakeTime is set only in startListening, so this drops events during the first
            // 300 ms after each start.
            if (System.currentTimeMillis() - lastShakeTime <= 300) {
                return;
            }
            if (listener != null && event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float gX = event.values[0];
                float gY = event.values[1];
                float gZ = event.values[2];
                // Gyroscope magnitude in rad/s must exceed 2.7: (2, 2, 0) gives about 2.83 and
                // fires, while (1, 2, 1) gives about 2.45 and does not. Every reading above the
                // threshold fires again.
                if (((float) Math.sqrt(((gX * gX) + (gY * gY)) + (gZ * gZ))) > 2.7f) {
                    listener.onShake(1);
                }
            } else if (listener != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Accelerometer readings are in m/s² and include gravity. A device at rest reads
                // about 9.81, so the magnitude must exceed about 12.51: 12.6 fires, and 12.4 does
                // not.
                float fX = event.values[0];
                float fY = event.values[1];
                float fZ = event.values[2];
                // subtract standard gravity from the acceleration magnitude
                if (((float) Math.sqrt(((fX * fX) + (fY * fY)) + (fZ * fZ))) - SensorManager.GRAVITY_EARTH > 2.7f) {
                    listener.onShake(2);
                }
            }
        }
    }

    private Sensor accelerometer;
    private Context context;
    private Sensor gyroscope;
    private long lastShakeTime;
    private ShakeListener listener;
    private ShakeSensorListener receiver;
    boolean registered;
    private SensorManager sensorManager;

    public ShakeDetector(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
        this.receiver = new ShakeSensorListener();
    }

    /**
     * Type 1 checks the gyroscope and type 2 the accelerometer; any other type counts as missing.
     */
    public boolean isSensorMissing(int type) {
        Log.e("ShakeDetector", "------------- isNotSupported: type = " + type);
        if (type == 1) {
            return this.gyroscope == null;
        } else if (type == 2) {
            return this.accelerometer == null;
        } else {
            return true;
        }
    }

    public void startListening(int type) {
        if (receiver == null || registered) {
            return;
        }
        Log.e("ShakeDetector", "------------- registerListener: type = " + type);
        registered = true;
        // Starts the 300 ms quiet window that onSensorChanged checks.
        lastShakeTime = System.currentTimeMillis();
        try {
            if (type == 1) {
                this.sensorManager.registerListener(this.receiver, this.gyroscope, SensorManager.SENSOR_DELAY_UI);
            } else if (type == 2) {
                this.sensorManager.registerListener(this.receiver, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the registration for the sensor of the given type is removed, but registered is cleared
     * whatever the type.
     */
    public void stopListening(int type) {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("ShakeDetector", "------------- unregisterListener");
        registered = false;
        try {
            if (type == 1) {
                this.sensorManager.unregisterListener(this.receiver, this.gyroscope);
            } else if (type == 2) {
                this.sensorManager.unregisterListener(this.receiver, this.accelerometer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
