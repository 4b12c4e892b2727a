/*
 * Tests the detectors that NativeUtilsAndroid switches on and off for location, Bluetooth, phone
 * calls, home and power presses, volume and media buttons, headsets and network changes. Each test
 * turns a detector on, delivers a system event through a shadow or a broadcast, runs the main
 * looper and counts the recorded native callbacks with n(); turning the detector off must stop
 * further callbacks. Some events are only reported on resume, so those tests drive the activity
 * lifecycle through controller.
 */
package com.base;

import static android.content.Context.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

public class CommsJobsTest extends AppTestBase {
    /**
     * Broadcasts are delivered on the main looper, so every send is followed by idle().
     */
    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        idle();
    }

    /**
     * Sets whether PowerManager reports the device as interactive; the power test flips this
     * around pause and resume.
     */
    private void screen(boolean on) {
        shadowOf((PowerManager) activity.getSystemService(POWER_SERVICE)).setIsInteractive(on);
    }

    private int n(String name) {
        return calls(name).size();
    }

    @Test
    public void gpsReportsLocationUntilTurnedOff() {
        ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(LOCATION_SERVICE));
        // With network disabled the check answers false; with gps and network both enabled it
        // answers true.
        lm.setProviderEnabled("network", false);
        assertFalse(NativeUtilsAndroid.isGPSLocationEnabled());
        lm.setProviderEnabled("gps", true);
        lm.setProviderEnabled("network", true);
        assertTrue(NativeUtilsAndroid.isGPSLocationEnabled());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NativeUtilsAndroid.setGPSDetector(true);
        Location at = new Location("gps");
        at.setLatitude(1.5);
        at.setLongitude(2.5);
        at.setAltitude(3);
        lm.simulateLocation(at);
        idle();
        assertEquals(1, n("didUpdateLocation"));
        // The callback takes floats, so latitude, longitude and altitude are narrowed from the
        // Location's doubles.
        assertArrayEquals(new Object[]{1.5f, 2.5f, 3f}, calls("didUpdateLocation").get(0));
        NativeUtilsAndroid.setGPSDetector(false);
        lm.simulateLocation(at);
        idle();
        // With the detector off, a further location leaves the count at one.
        assertEquals(1, n("didUpdateLocation"));
    }

    @Test
    public void bluetoothSwitchesAndReportsOnlyTheOnState() {
        NativeUtilsAndroid.enableBluetooth();
        assertTrue(NativeUtilsAndroid.isBluetoothEnabled());
        NativeUtilsAndroid.disableBluetooth();
        assertFalse(NativeUtilsAndroid.isBluetoothEnabled());
        NativeUtilsAndroid.setBluetoothDetector(true);
        Intent change = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // TURNING_ON is ignored and only STATE_ON reports, giving one callback.
        send(change.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        send(change.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(1, n("didEnableBluetooth"));
        NativeUtilsAndroid.setBluetoothDetector(false);
        // The intent still carries STATE_ON, so this checks that the receiver is gone rather than
        // the state filter.
        send(change);
        assertEquals(1, n("didEnableBluetooth"));
    }

    @Test
    public void phoneCallPlacedAndEndedReportsConnected() {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE));
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(NativeUtilsAndroid.isPhoneCallReachable());
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(NativeUtilsAndroid.isPhoneCallReachable());
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        assertFalse(NativeUtilsAndroid.isPhoneCallNotSupported());
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.telephony", false);
        assertTrue(NativeUtilsAndroid.isPhoneCallNotSupported());

        NativeUtilsAndroid.setPhoneCallDetector(true);
        NativeUtilsAndroid.callTheNumber("123");
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:123", call.getDataString());
        // The call state moves from offhook to idle while the activity is paused, and idle() runs
        // the resulting callbacks.
        controller.pause();
        tm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        controller.resume();
        // After returning to the foreground, the call is reported once as connected and no
        // disconnect is reported for this sequence.
        NativeUtilsAndroid.applicationWillEnterForeground();
        assertEquals(1, n("didPhoneCallConnected"));
        assertEquals(0, n("didPhoneCallDisconnected"));
        NativeUtilsAndroid.setPhoneCallDetector(false);
    }

    @Test
    public void homeAndPowerPressesReachNativeOnTheNextResume() {
        screen(true);
        NativeUtilsAndroid.setHomeDetector(true);
        NativeUtilsAndroid.setPowerDetector(true);
        // A first pause and resume with the screen on serves as the baseline.
        controller.pause().resume();
        // The homekey broadcast alone does not reach native before a resume.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(0, n("didHomeButton"));
        // Turning the screen off during the pause and on again before the resume makes up the
        // power press.
        screen(false);
        controller.pause();
        screen(true);
        controller.resume();
        controller.pause().resume();
        // By the end of these resumes, each press has been reported exactly once.
        assertEquals(1, n("didHomeButton"));
        assertEquals(1, n("didPowerButton"));
        NativeUtilsAndroid.setHomeDetector(false);
        NativeUtilsAndroid.setPowerDetector(false);
    }

    @Test
    public void volumeKeysAndMediaButtonsReportWhileOn() {
        NativeUtilsAndroid.setVolumeButtonDetector(true);
        // Direct presses of key codes 24 and 25 count once each; the media broadcasts add one
        // ACTION_DOWN of each, while the ACTION_UP is ignored, giving two of each.
        activity.onKeyDown(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        activity.onKeyDown(25, new KeyEvent(KeyEvent.ACTION_DOWN, 25));
        Intent media = new Intent(Intent.ACTION_MEDIA_BUTTON);
        send(media.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 24)));
        send(media.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, 25)));
        send(media.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 25)));
        assertEquals(2, n("didVolumeUp"));
        assertEquals(2, n("didVolumeDown"));
        NativeUtilsAndroid.setVolumeButtonDetector(false);
        activity.onKeyDown(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        // media still holds its last ACTION_DOWN event, so it would count if the detector were
        // still listening.
        send(media);
        assertEquals(2, n("didVolumeUp"));
        assertEquals(2, n("didVolumeDown"));
    }

    @Test
    public void headsetPlugAndUnplugReachNative() {
        // The plugged-in query reflects the sticky plug broadcast even before the detector is on.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(NativeUtilsAndroid.isHeadsetPluggedIn());
        NativeUtilsAndroid.setHeadsetDetector(true);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(1, n("didHeadsetUnplugged"));
        assertEquals(1, n("didHeadsetPlugged"));
        NativeUtilsAndroid.setHeadsetDetector(false);
    }

    @Test
    public void networkChangesReportTheActiveNetwork() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        NativeUtilsAndroid.setNetworkDetector(true);
        // Type names are matched as given: WIFI and mobile each count once, ETHERNET counts as
        // neither, and null means no active network.
        for (String type : new String[]{"WIFI", "mobile", "ETHERNET", null}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, true);
            ReflectionHelpers.setField(info, "mTypeName", type);
            cm.setActiveNetworkInfo(type == null ? null : info);
            assertEquals("WIFI".equals(type), NativeUtilsAndroid.isWifiReachable());
            assertEquals("mobile".equals(type), NativeUtilsAndroid.isCellularReachable());
            send(change);
        }
        NativeUtilsAndroid.setNetworkDetector(false);
        send(change);
        assertEquals(1, n("didWifiReached"));
        assertEquals(1, n("didCellularReached"));
        // ETHERNET and the missing network each report not reached, giving 2; the final send after
        // switching off adds nothing.
        assertEquals(2, n("didNetworkNotReached"));
    }
}
