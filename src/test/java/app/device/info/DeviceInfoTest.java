/*
 * Tests the device-info read started by NativeUtilsAndroid.startReadDeviceInfo, together with the
 * OperatorLookup, ColorDecoder and WifiApControl helpers. The read's progress is observed through
 * messages logged under the tag get_info, so the tests poll the log while running the main looper
 * with idle(). The first test shows that the device id stays at the Android ID until every
 * permission in ALL_PERMISSIONS is granted, and only then becomes the IMEI. The helper tests call
 * the classes directly with fixed inputs.
 */
package app.device.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;
import com.evvolia.CameraPickerTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceInfoTest extends AppTestBase {
    /**
     * Returns true when any get_info log message ends with the text, so a caller can match either
     * a whole line or only its tail.
     */
    private static boolean logged(String text) {
        for (LogItem item : ShadowLog.getLogsForTag("get_info")) {
            if (item.msg.endsWith(text)) return true;
        }
        return false;
    }

    @Test
    public void readWaitsForPermissionsThenLogsImeiMacAndBrand() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Camera is denied, so the full permission set is incomplete and the read cannot finish
        // yet.
        app.denyPermissions(Manifest.permission.CAMERA);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei("356938035643809");
        phone.setSimOperator("302610");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "own");

        NativeUtilsAndroid.startReadDeviceInfo();
        // Polls for about 200 ms with only phone state granted; the device id must still be the
        // Android ID, showing that the read has not completed.
        for (int i = 0; i < 20; i++) { Thread.sleep(10); idle(); }
        assertEquals("own", NativeUtilsAndroid.getDeviceId());

        // Granting the whole set lets the read go on; the loop then polls for up to about 3 s
        // until the final log line appears.
        app.grantPermissions(NativeUtilsAndroid.ALL_PERMISSIONS);
        String done = "imei = 356938035643809, macAddress = aa:bb:cc:dd:ee:ff, operatorBrand = Bell";
        for (int i = 0; i < 300 && !logged(done); i++) { Thread.sleep(10); idle(); }
        assertTrue(logged(done));
        // Once the read has completed, the IMEI replaces the Android ID as the device id.
        assertEquals("356938035643809", NativeUtilsAndroid.getDeviceId());
    }

    @Test
    @Config(shadows = CameraPickerTest.JpegCamera.class)
    public void waitingReadLeavesHiddenCaptureFree() throws Exception {
        // Registers one camera so that the hidden capture has a device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowApplication app = shadowOf(activity.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA);
        NativeUtilsAndroid.startReadDeviceInfo();
        // The capture is started while the read is still waiting for permissions; exactly one
        // capture callback is expected, so the waiting read must not hold the camera.
        NativeUtilsAndroid.startBraveLia(false, false, false, false);
        idle();
        NativeUtilsAndroid.captureImageBraveLia();
        for (int i = 0; i < 300 && calls("didCaptureImageBraveLiaOutput").isEmpty(); i++) { Thread.sleep(10); idle(); }
        int captured = calls("didCaptureImageBraveLiaOutput").size();
        // Before the test returns, the camera info is cleared, the permissions are granted and the
        // loop waits for the operator log line, so the read ends within this test.
        ShadowCamera.clearCameraInfo();
        app.grantPermissions(NativeUtilsAndroid.ALL_PERMISSIONS);
        for (int i = 0; i < 300 && !logged("operatorBrand = "); i++) { Thread.sleep(10); idle(); }
        assertEquals(1, captured);
    }

    @Test
    public void operatorLookupCountryUsaDefaultOperatorFallbackAndUnknown() {
        OperatorLookup lookup = new OperatorLookup(activity);
        // The country code and network code together select a brand, e.g. 460 with 01.
        assertTrue(lookup.lookupOperator("460", "01"));
        assertEquals("China Unicom", lookup.operatorBrand);
        assertTrue(lookup.lookupOperator("311", "480"));
        assertEquals("Verizon", lookup.operatorBrand);
        assertTrue(lookup.lookupOperator("310", "020"));
        assertEquals("Union Telephone Company", lookup.operatorBrand);
        // Pairs with no match return false; operatorBrand is not checked for them.
        assertFalse(lookup.lookupOperator("302", "999"));
        assertFalse(lookup.lookupOperator("234", "15"));
    }

    @Test
    public void colorDecoderFirstMatchingBranchWins() {
        // Each case is {code, expected color}; the first branch that matches decides the result,
        // and codes that are short or null give N/A.
        String[][] cases = {{"SMYBA000", "Gray"}, {"SMWSA000", "White"}, {"PSATMB", "White"}, {"SMHNA000", "Blue"},
                {"SMQNQ000", "Brown"}, {"SMQBQ000", "Blue"}, {"SMQZQ000", "unknown"}, {"ABC", "N/A"}, {null, "N/A"}};
        for (String[] c : cases) assertEquals(c[0], c[1], ColorDecoder.getColorFromCode(c[0]));
    }

    @Test
    public void wifiApControlForwardsElseAnswersFalseOrNull() {
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        manager.setWifiApConfiguration(config);
        WifiApControl control = WifiApControl.getApControl(manager);
        assertSame(config, control.getWifiApConfiguration());
        // The AP configuration read is forwarded to the manager, but enabling the AP answers false
        // here.
        assertFalse(control.setWifiApEnabled(config, true));
        // A control built on a null manager is still returned and answers null instead of
        // throwing.
        assertNull(WifiApControl.getApControl(null).getWifiApConfiguration());
    }
}
