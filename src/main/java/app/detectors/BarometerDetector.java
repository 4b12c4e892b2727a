/*
 * Wraps the default pressure sensor in a register and unregister pair and reports each reading,
 * converted to kPa, to one listener. setListener must come first, because it creates the inner
 * SensorEventListener, and register and unregister do nothing while that is null. The registered
 * flag makes repeated register or unregister calls no-ops. It also makes the inner listener drop
 * events that arrive after unregister.
 */
package app.detectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class BarometerDetector {

    public interface BarometerListener {
        void onUpdateBarometer(float pressure);
    }

    class BarometerSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (listener != null && registered && event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // hPa to kPa
                float pressure = event.values[0] / 10;

                // For example, a reading of 1013.25 hPa is passed on as 101.325 kPa.
                listener.onUpdateBarometer(pressure);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }

    public BarometerDetector(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        // barometerSensor stays null on a device without a pressure sensor, and isUnavailable
        // reports exactly that.
        barometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public void setListener(BarometerListener listener) {
        this.listener = listener;
        sensorListener = new BarometerSensorListener();
    }

    public boolean isUnavailable() {
        return barometerSensor == null;
    }

    public void register() {
        if (sensorListener != null && !registered) {
            Log.e("BarometerDetector", "------------- registerListener");
            // The flag is set before the call, so it stays true even when registerListener throws
            // and the exception is only printed.
            registered = true;

            try {
                sensorManager.registerListener(sensorListener, barometerSensor, SensorManager.SENSOR_DELAY_UI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister() {
        if (sensorListener != null && registered) {
            Log.e("BarometerDetector", "------------- unregisterListener");
            registered = false;

            try {
                sensorManager.unregisterListener(sensorListener, barometerSensor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    boolean registered;
    private Context context;
    private Sensor barometerSensor;
    private BarometerListener listener;
    private SensorManager sensorManager;
    private BarometerSensorListener sensorListener;
}
