/*
 * Checks that the static device queries imported from NativeUtilsAndroid return the values planted
 * in Robolectric's shadows of Build, secure settings, Bluetooth, ActivityManager and StatFs. Each
 * test sets the shadow state first and then calls the queries. Capacity results are compared
 * through blocks(), which scales a block count by the shadow's block size, so no byte totals are
 * hard-coded.
 */
package app.device;

import static com.base.NativeUtilsAndroid.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.base.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceUtilTest extends AppTestBase {
    /**
     * Converts a block count to the byte string the capacity queries return; e.g. blocks(30) is 30
     * times ShadowStatFs.BLOCK_SIZE, matching the 30 available blocks registered for the data
     * directory.
     */
    private static String blocks(long n) {
        return String.valueOf(n * ShadowStatFs.BLOCK_SIZE);
    }

    @Test
    public void deviceFactsReachTheCaller() throws Exception {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        BluetoothAdapter.getDefaultAdapter().setName("My Phone");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8000;
        memory.availMem = 3000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Registers 100 total, 40 free and 30 available blocks for the data directory; the
        // available-capacity query is expected to report the available count, not the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);

        assertEquals("acme", getDeviceManufacturer());
        assertEquals("X1", getDeviceModel());
        assertEquals("qcom", getHardwareMachine());
        assertEquals("Android", getSystemName());
        assertEquals("15", getSystemVersion());
        assertEquals("a1b2", getDeviceId());
        assertEquals("My Phone", getDeviceName());
        assertEquals("8000", getTotalMemory(0, false));
        // In-use memory is total minus available: 8000 - 3000 = 5000.
        assertEquals("5000", getInUseMemory(0, false));
        assertEquals(blocks(30), getAvailableCapacity(0, false));
        assertEquals("N/A", getDeviceColor());
        JSONObject cpu = new JSONObject(getCPUInfos());
        assertEquals("qcom", cpu.getString("hardware"));
        assertEquals("arm64-v8a", cpu.getJSONArray("abis").getString(0));
        assertEquals(Runtime.getRuntime().availableProcessors(), cpu.getInt("cores"));
        String ip = getDeviceIpAddress();
        // An empty result is accepted; otherwise the value must be a dotted IPv4 address outside
        // the 127 loopback range.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
        // With Bluetooth reported as unsupported, the adapter name no longer applies and the
        // device name falls back to the model set above.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("X1", getDeviceName());
    }

    @Test
    public void hardwareDescriptionMapsDeviceOrModelElseModel() {
        // The device code is looked up first and wins even though the model "Other" has no
        // mapping.
        ShadowBuild.setDevice("dreamlte");
        ShadowBuild.setModel("Other");
        assertEquals("Galaxy S8", getHardwareDescription());
        ShadowBuild.setDevice("none");
        // With an unmapped device code the model is tried, here in lower case, and it still
        // resolves to a name.
        ShadowBuild.setModel("sm-g955f");
        assertEquals("Galaxy S8+", getHardwareDescription());
        // When neither the device nor the model is mapped, the model string itself is returned.
        ShadowBuild.setModel("Unmapped 9");
        assertEquals("Unmapped 9", getHardwareDescription());
    }

    @Test
    public void totalCapacityInternalOrExternal() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 40, 30);
        // The third argument picks internal storage (the data directory, 100 blocks) when true and
        // external storage (200 blocks) when false.
        assertEquals(blocks(100), getTotalCapacity(0, false, true));
        assertEquals(blocks(200), getTotalCapacity(0, false, false));
    }
}
