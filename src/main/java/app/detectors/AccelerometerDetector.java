/*
 * Converts accelerometer sensor events into readings in g and forwards them to one listener. The
 * class never registers itself with a SensorManager, so a caller must do that, and events are
 * dropped until setListener supplies a non-null listener.
 */
package app.detectors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerDetector implements SensorEventListener {

    public interface AccelerometerListener {
        void onAccelerometerUpdated(float x, float y, float z);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) return;

        // Events from other sensor types are ignored. Dividing by standard gravity turns m/s² into
        // g, so a flat device whose z reads about 9.81 reports about 1.0.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values in units of g
            float x = event.values[0] / SensorManager.GRAVITY_EARTH;
            float y = event.values[1] / SensorManager.GRAVITY_EARTH;
            float z = event.values[2] / SensorManager.GRAVITY_EARTH;

            listener.onAccelerometerUpdated(x, y, z);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void setListener(AccelerometerListener listener) {
        this.listener = listener;
    }

    private AccelerometerListener listener;
}
