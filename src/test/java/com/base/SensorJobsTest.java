package com.base;

import static com.base.NativeUtilsAndroid.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class SensorJobsTest extends AppTestBase {
    private ShadowSensorManager sm;
    private final Sensor[] sensors = new Sensor[9];

    // The detectors look their sensors up when built, so they are built again.
    private void add(int... types) {
        sm = shadowOf((SensorManager) activity.getSystemService("sensor"));
        for (int t : types) sm.addSensor(sensors[t] = ShadowSensor.newInstance(t));
        NativeUtilsAndroid.onCreate(activity);
    }

    private void send(int type, float... values) {
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors[type], values).build(), sensors[type]);
    }

    private static void shake(boolean on) {
        setShakeDetector(on, 1);
        setShakeDetector(on, 2);
    }

    private static List<Object> firstArgs(String name) {
        List<Object> found = new ArrayList<>();
        for (Object[] call : calls(name)) found.add(call[0]);
        return found;
    }

    private static void assertFloats(String name, float... expected) {
        List<Object> found = firstArgs(name);
        assertEquals(expected.length, found.size());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], (Float) found.get(i), 1e-4f);
    }

    @Test
    public void startResumesAndReadsManifest() {
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertNotNull(activity.findViewById(HIDDEN_LAYOUT_ID));
        assertEquals("Phone Diagnostics", getAppName());
        assertEquals("1.0", getAppVersion());
        assertEquals("1", getAppBuild());
        assertEquals("https://play.google.com/store/apps/details?id=a.b", getAppURL("a.b"));
    }

    @Test
    public void proximityReportsSwitchesNearWithinFourAndReseedsOnResume() {
        add(8);
        setProximityDetector(true);
        for (float v : new float[] {0, 0, 4.5f, -4, -4.5f, 4, 4}) send(8, v);
        controller.pause();
        send(8, 5);
        controller.resume();
        send(8, 5);
        send(8, 0);
        setProximityDetector(false);
        assertEquals(asList(false, true, false, true, true), firstArgs("didProximitySensor"));
    }

    @Test
    @Config(instrumentedPackages = "app.detectors")
    public void shakeReportsItsSensorType() {
        add(4);
        assertFalse(isShakeNotSupported(1));
        assertTrue(isShakeNotSupported(2));
        add(1);
        assertFalse(isShakeNotSupported(2));
        assertTrue(isShakeNotSupported(3));
        shake(true);
        SystemClock.sleep(301);
        send(4, 2, 2, 0.5f);
        send(1, 0, 12.6f, 0);
        shake(false);
        send(4, 3, 3, 3);
        assertEquals(asList(1, 2), firstArgs("didShakeThePhone"));
    }

    @Test
    @Config(instrumentedPackages = "app.detectors")
    public void shakeThresholdsAndMuteAfterStart() {
        add(1, 4);
        shake(true);
        SystemClock.sleep(300);
        send(4, 3, 3, 3);
        send(1, 0, 20, 0);
        SystemClock.sleep(1);
        send(4, 2.6f, 0, 0);
        send(1, 0, 12.4f, 0);
        send(4, 0, 0, -2.8f);
        send(1, 0, 0, -12.6f);
        shake(false);
        assertEquals(asList(1, 2), firstArgs("didShakeThePhone"));
    }

    @Test
    public void compassNeedsBothSensors() {
        add(1);
        assertTrue(isCompassNotSupported());
        add(2);
        assertFalse(isCompassNotSupported());
        setCompassDetector(true);
        send(1, 0, 0, 9.8f);
        assertTrue(calls("didUpdateHeading").isEmpty());
        send(2, 20, 0, -40);
        setCompassDetector(false);
        assertFloats("didUpdateHeading", 270);
    }

    @Test
    public void barometerReportsKpa() {
        assertTrue(isBarometerNotSupported());
        add(6);
        assertFalse(isBarometerNotSupported());
        setBarometerDetector(true);
        send(6, 1013.25f);
        setBarometerDetector(false);
        send(6, 1000);
        assertFloats("didUpdateBarometer", 101.325f);
    }

    @Test
    public void lightMapsLuxToBrightness() {
        assertTrue(isLightNotSupported());
        add(5);
        assertFalse(isLightNotSupported());
        setLightDetector(true);
        send(5, 500);
        send(5, 6000);
        send(5, 50000);
        setLightDetector(false);
        send(5, 500);
        assertFloats("didUpdateBrightness", 0.4f, 0.9f, 1f);
    }

    @Test
    public void accelerometerReportsG() {
        add(1);
        setAccelerometerDetector(true);
        send(1, 0, -4.903325f, 9.80665f);
        setAccelerometerDetector(false);
        send(1, 1, 1, 1);
        assertArrayEquals(new Object[][] {{0f, -0.5f, 1f}}, calls("didUpdateAccelerometer").toArray());
    }
}
