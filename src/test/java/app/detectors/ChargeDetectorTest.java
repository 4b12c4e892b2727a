package app.detectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class ChargeDetectorTest extends AppTestBase {
    private void battery(int status, int plugged) {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

    private Object last() {
        return calls("didChargeDetector").get(calls("didChargeDetector").size() - 1)[0];
    }

    @Test
    public void reportsChargingStateUntilStopped() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        NativeUtilsAndroid.setChargeDetector(true);
        assertEquals(true, last());
        assertTrue(NativeUtilsAndroid.isCharging());
        assertTrue(NativeUtilsAndroid.isCableConnected());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(false, last());
        assertFalse(NativeUtilsAndroid.isCharging());
        assertFalse(NativeUtilsAndroid.isCableConnected());
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals(true, last());
        assertTrue(NativeUtilsAndroid.isCharging());
        assertFalse(NativeUtilsAndroid.isCableConnected());
        int count = calls("didChargeDetector").size();
        NativeUtilsAndroid.setChargeDetector(false);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(count, calls("didChargeDetector").size());
    }

    @Test
    public void queriesLeaveNoReceiverRegistered() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertTrue(NativeUtilsAndroid.isCharging());
        assertTrue(NativeUtilsAndroid.isCableConnected());
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        NativeUtilsAndroid.setChargeDetector(true);
        assertEquals(true, last());
        NativeUtilsAndroid.setChargeDetector(false);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void wirelessChargeFromDeviceOrModelList() {
        ShadowBuild.setDevice("dreamlte");
        ShadowBuild.setModel("unknown");
        assertFalse(NativeUtilsAndroid.isWirelessChargeNotSupported());
        ShadowBuild.setDevice("none");
        ShadowBuild.setModel("SM-G975F");
        assertFalse(NativeUtilsAndroid.isWirelessChargeNotSupported());
        ShadowBuild.setDevice("herolte");
        ShadowBuild.setModel("SM-G930F");
        assertTrue(NativeUtilsAndroid.isWirelessChargeNotSupported());
    }
}
