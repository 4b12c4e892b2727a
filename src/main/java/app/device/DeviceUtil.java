/*
 * Every value goes back as a String: numbers pass through String.valueOf and the processor facts
 * come as JSON text. The four methods with a try block catch failures, log them under the
 * DeviceUtil tag and return a fallback: partial JSON, an empty string or Build.MODEL. getDeviceId
 * depends on DeviceInfo having read the IMEI first, and its answer changes once that read
 * succeeds.
 */
package app.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import app.detectors.ChargeDetector;
import app.device.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device facts for NativeUtilsAndroid, each read from the device when asked. Memory and storage
 * sizes are given in bytes.
 */
public class DeviceUtil {
    private static final String NOT_AVAILABLE = "N/A";

    public static void copyToClipboard(Context context, String text) {
        // The label "text" goes with the clip, which replaces the current primary clip.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The processor as a JSON object: cores, ABIs, hardware, and the highest clock in kHz where
     * the kernel lets it be read.
     */
    public static String getCpuInfoJson(Context context) {
        JSONObject info = new JSONObject();
        try {
            // Counts the cores the runtime can use now, which can be fewer than the chip has.
            info.put("cores", Runtime.getRuntime().availableProcessors());
            // In the system's order of preference, for example ["arm64-v8a", "armeabi-v7a"].
            info.put("abis", new JSONArray(Build.SUPPORTED_ABIS));
            info.put("hardware", Build.HARDWARE);
            // Only cpu0 is read, and its value is in kHz, so "2016000" means 2.016 GHz. An
            // unreadable or missing file just leaves the key out.
            File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            if (maxFreq.canRead()) {
                BufferedReader reader = new BufferedReader(new FileReader(maxFreq));
                // An empty file makes readLine return null, so trim throws and the catch below
                // takes over.
                info.put("maxFrequency", reader.readLine().trim());
                reader.close();
            }
        } catch (Exception e) {
            // Keys already put stay, so the result is always a JSON object's text, at worst "{}".
            Log.e("DeviceUtil", "------------- getCpuInfoJson: FAILED, err = " + e.getLocalizedMessage());
        }
        return info.toString();
    }

    public static String getNotAvailable() {
        return NOT_AVAILABLE;
    }

    /**
     * The IMEI once DeviceInfo has read it, before that the device's own id.
     */
    public static String getDeviceId(Context context) {
        // Null or empty until DeviceInfo.updateImei has succeeded, so early calls fall through to
        // ANDROID_ID.
        String imei = DeviceInfo.getImei();
        if (imei != null && imei.length() != 0) {
            return imei;
        }
        // ANDROID_ID is a 64-bit value written as hex.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of the interfaces that is not a loopback one, or "" without one.
     */
    public static String getLocalIpAddress() {
        try {
            // The interfaces are searched in the order the system lists them, so "first" follows
            // that order. IPv6 addresses are passed over.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DeviceUtil", "------------- getLocalIpAddress: FAILED, err = " + e.getLocalizedMessage());
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The name other devices see over Bluetooth, or the model when there is no adapter.
     */
    public static String getBluetoothName(Context context) {
        // Null on a device without Bluetooth, which leads to the model fallback.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = null;
        try {
            // Reading the name can need a permission; a refusal is logged and the model is used.
            name = adapter != null ? adapter.getName() : null;
        } catch (SecurityException e) {
            Log.e("DeviceUtil", "------------- getBluetoothName: FAILED, err = " + e.getLocalizedMessage());
        }
        return name != null ? name : Build.MODEL;
    }

    /**
     * The marketing name of the model, or Build.MODEL when the mapping has none.
     */
    public static String getHardwareDescription(Context context) {
        try {
            // Any exception from the lookup falls back to Build.MODEL.
            return ChargeDetector.getMarketingName(context);
        } catch (Exception e) {
            Log.e("DeviceUtil", "------------- getHardwareDescription: FAILED, err = " + e.getLocalizedMessage());
            return Build.MODEL;
        }
    }

    public static String getTotalMemory(Context context, int sourceType, boolean isFront) {
        // Total RAM the system reports, in bytes, for example "3896201216".
        return String.valueOf(getMemoryInfo(context).totalMem);
    }

    public static String getInUseMemory(Context context, int sourceType, boolean isFront) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // For example, 4000000000 total and 1500000000 available gives "2500000000".
        return String.valueOf(memoryInfo.totalMem - memoryInfo.availMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A fresh MemoryInfo on each call, so values are current and never cached.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * The data partition, or external storage when not internal.
     */
    public static String getTotalCapacity(int sourceType, boolean isFront, boolean isInternal) {
        // StatFs reads the file system holding that path, so the size is the partition's, not the
        // folder's.
        StatFs statFs = new StatFs((isInternal ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory()).getPath());
        return String.valueOf(statFs.getTotalBytes());
    }

    public static String getAvailableCapacity(int sourceType, boolean isFront) {
        // Always the data partition, and only the bytes free to apps.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(statFs.getAvailableBytes());
    }
}
