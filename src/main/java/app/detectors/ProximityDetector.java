/*
 * Reports near and far changes from the proximity sensor to a ProximityListener. setListener
 * creates the sensor listener and must come before startListening, which resets the tracked state
 * and registers at UI rate; stopListening unregisters. The registered flag makes repeated calls
 * no-ops and drops events that arrive after a stop.
 */
package app.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ProximityDetector {
    public interface ProximityListener {
        void onProximitySensorFar();
        void onProximitySensorNear();
    }

    class ProximitySensorListener implements SensorEventListener {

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
            if (listener != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float value = event.values[0];
                Log.e("ProximityDetector", "------------- PROXIMITY: value = " + value);
                // Readings from -4 to 4 inclusive count as near (nearState 0); anything else
                // counts as far (nearState 1).
                if (value >= -4.0f && value <= 4.0f) {
                    // Callbacks fire only on a switch between known states. For example, the
                    // readings 0, 5, 5, 3 after a start give no call, then far, then nothing, then
                    // near.
                    if (nearState == 1) {
                        listener.onProximitySensorNear();
                    }
                    nearState = 0;
                } else {
                    if (nearState == 0) {
                        listener.onProximitySensorFar();
                    }
                    nearState = 1;
                }
            }
        }
    }
    private Context context;
    /**
     * -1 means unknown, 0 near, 1 far.
     */
    int nearState;
    private ProximityListener listener;
    private ProximitySensorListener receiver;
    boolean registered;
    private Sensor proximitySensor;
    private SensorManager sensorManager;

    public ProximityDetector(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void startListening() {
        if (receiver == null || registered) {
            return;
        }
        Log.e("ProximityDetector", "------------- registerListener");
        // Reset on each start so that the first reading sets a baseline and does not fire a
        // callback based on an earlier session.
        nearState = -1;
        registered = true;
        try {
            // A registration failure is only logged.
            this.sensorManager.registerListener(this.receiver, this.proximitySensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ProximityListener listener) {
        this.listener = listener;
        this.receiver = new ProximitySensorListener();
    }

    public void stopListening() {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("ProximityDetector", "------------- unregisterListener");
        registered = false;
        try {
            this.sensorManager.unregisterListener(this.receiver, this.proximitySensor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
