/*
 * Drives NativeUtilsAndroid.connectToWifi against Robolectric's WifiManager shadow. Each test
 * plants one scan result, makes the call and idles the main looper before reading the configured
 * networks. The cases are a network with a key, an open network that is joined only after a
 * Wi-Fi-enabled broadcast arrives, and an SSID missing from the scan; the receivers the connector
 * registers must be gone afterwards.
 */
package app.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

public class WifiConnectorTest extends AppTestBase {
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    /**
     * Plants a single WPA2 scan result with the given SSID and a fixed BSSID, signal and
     * frequency.
     */
    private void scanFinds(String ssid) {
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412)));
    }

    /**
     * Returns true while any receiver registered on the application matches the action.
     */
    private boolean listening(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action));
    }

    @Test
    public void joinsScannedNetworkWithKey() {
        wifi.setWifiEnabled(true);
        scanFinds("Home");
        NativeUtilsAndroid.connectToWifi("Home", "pass");
        idle();
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // The SSID and the key are stored wrapped in double quotes.
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"pass\"", config.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(config.networkId));
    }

    @Test
    public void switchesWifiOnFirstThenJoinsOpenNetwork() {
        wifi.setWifiEnabled(false);
        scanFinds("Cafe");
        NativeUtilsAndroid.connectToWifi("Cafe", "");
        idle();
        assertTrue(wifi.isWifiEnabled());
        // Nothing is configured while Wi-Fi is only switching on; the connector waits for the
        // enabled state.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle();
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", config.SSID);
        // An empty key yields an open network with key management NONE.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(shadowOf(wifi).isNetworkEnabled(config.networkId));
        // The state receiver is unregistered once it has handled the enabled state.
        assertFalse(listening(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Test
    public void unknownSsidConfiguresNothing() {
        wifi.setWifiEnabled(true);
        scanFinds("Other");
        NativeUtilsAndroid.connectToWifi("Home", "pass");
        idle();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        // With no matching SSID, no network is added and the scan receiver is not left registered.
        assertFalse(listening(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }
}
