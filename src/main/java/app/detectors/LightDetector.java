/*
 * Turns ambient light readings in lux into a brightness value capped at 1 and hands every light
 * event to a BrightnessListener. setListener creates the sensor listener; startListening registers
 * it at UI rate and stopListening removes it, with the registered flag making repeated calls
 * no-ops. Events that arrive after a stop are dropped.
 */
package app.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class LightDetector {
    public interface BrightnessListener {
        void onUpdateBrightness(float value);
    }

    class LightSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(final Sensor sensor, int accuracy) {

        }

        /**
         * Called when sensor values have changed.
         */
        @Override
        public void onSensorChanged(final SensorEvent event) {
            float value;
            if (listener == null || !registered) {
                return;
            }
            // Piecewise linear mapping: 0 to 1000 lux covers 0 to 0.8, and each further 10000 lux
            // adds 0.2. For example, 500 lux gives 0.4, 6000 lux gives 0.8 + 0.5 * 0.2 = 0.9, and
            // 11000 lux gives 1.0.
            if (event.values[0] > 1000.0f) {
                value = (0.8f + (((event.values[0] - 1000.0f) / 10000.0f) * 0.2f));
            } else {
                value = 0.8f * (event.values[0] / 1000.0f);
            }
            // Above 11000 lux the formula passes 1; 21000 lux would give 1.2, so the value is
            // capped.
            if (value > 1.0f) {
                value = 1.0f;
            }
            // The type is checked after the mapping, so an event from another sensor type is
            // computed and then dropped.
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                listener.onUpdateBrightness(value);
            }
        }
    }

    private Context context;
    private Sensor lightSensor;
    private BrightnessListener listener;
    private LightSensorListener receiver;
    boolean registered;
    private SensorManager sensorManager;

    public LightDetector(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public void setListener(BrightnessListener listener) {
        this.listener = listener;
        this.receiver = new LightSensorListener();
    }

    /**
     * True when getDefaultSensor found no light sensor at construction time.
     */
    public boolean isLightSensorMissing() {
        return this.lightSensor == null;
    }

    public void startListening() {
        if (receiver == null || registered) {
            return;
        }
        Log.e("LightDetector", "------------- registerListener");
        registered = true;
        try {
            // A registration failure is only logged, and registered stays true.
            this.sensorManager.registerListener(this.receiver, this.lightSensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopListening() {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("LightDetector", "------------- unregisterListener");
        registered = false;
        try {
            this.sensorManager.unregisterListener(this.receiver, this.lightSensor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
