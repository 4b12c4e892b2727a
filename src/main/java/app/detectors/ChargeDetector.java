/*
 * Reports battery charging state in two ways. One-off queries read the sticky battery-changed
 * broadcast, while register and unregister manage a receiver that tells the listener on every
 * battery change whether the device is charging. setListener must precede register, because it
 * creates the receiver that register and unregister need. Separately, a device-name lookup in two
 * raw text resources decides whether the device is listed as supporting wireless charging.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import hiteknova.diagnostics.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChargeDetector {

    public interface ChargeListener {
        void onCharged();
        void onDischarged();
    }

    /**
     * Each battery-changed broadcast leads to exactly one listener call. A charging or full status
     * counts as charged, and any other status, including a missing one read as -1, counts as
     * discharged. The registered check ignores broadcasts that arrive after unregister.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!registered) return;
            // Storing the intent here makes lastIntent non-null even when registerReceiver
            // returned null, so unregister will still undo the registration.
            lastIntent = intent;

            String action = intent.getAction();
            Log.e("ChargeDetector", "------------- onReceive: action = " + action + ", mIsDetectorOn = " + registered);
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                Log.e("ChargeDetector", "------------- onReceive: battery status = " + status);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) listener.onCharged();
                else listener.onDischarged();
            }
        }
    }

    public ChargeDetector(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    public void setListener(ChargeListener listener) {
        this.listener = listener;
        receiver = new BatteryReceiver();
    }

    /**
     * registerReceiver with a null receiver and this filter returns the current sticky battery
     * intent without registering anything. The result is false when none can be obtained.
     */
    public boolean isPowerConnected() {
        Intent intent = null;
        try {
            intent = context.registerReceiver(null, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent == null) return false;

        // For example, AC or USB power returns true, while wireless charging, no power source (0)
        // or a missing extra (-1) returns false.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public boolean isCharging() {
        Intent intent = null;
        try {
            intent = context.registerReceiver(null, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent == null) return false;

        // A missing status extra reads as -1 and counts as not charging. Unlike isPowerConnected,
        // this checks the charge status rather than the power source.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * The marketing name of this device from the mapping file, or Build.MODEL when no line matches.
     */
    public static String getMarketingName(Context context) throws IOException {
        String deviceName = Build.DEVICE;
        String modelName = Build.MODEL;

        String marketingName = modelName;

        InputStream mappingStream = context.getResources().openRawResource(R.raw.model_and_marketing_name_mapping);
        InputStreamReader streamReader = new InputStreamReader(mappingStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Each usable line holds exactly four tab-separated fields: index 1 is the returned
            // name, index 2 is compared with Build.DEVICE and index 3 with Build.MODEL. Lines with
            // any other field count are skipped, and the first line matching either name wins.
            String[] parts = line.split("\t");

            if (parts.length == 4 && (deviceName.equalsIgnoreCase(parts[2]) || modelName.equalsIgnoreCase(parts[3]))) {
                marketingName = parts[1];
                break;
            }
        }

        mappingStream.close();
        streamReader.close();
        bufferedReader.close();

        return marketingName;
    }

    public boolean isWirelessChargeNotSupported() {
        // Starting from true means any exception while reading either resource leaves the answer
        // as not supported.
        boolean isNotSupported = true;

        try {
            // Resolve the marketing name, then look it up in the list of wireless charging devices
            String marketingName = getMarketingName(context);
            InputStreamReader streamReader;
            BufferedReader bufferedReader;
            String line;

            Log.e("ChargeDetector", "------------- isWirelessChargeNotSupported: marketingName = " + marketingName);

            InputStream wirelessStream = context.getResources().openRawResource(R.raw.wireless_charge_devices);
            streamReader = new InputStreamReader(wirelessStream);
            bufferedReader = new BufferedReader(streamReader);

            while ((line = bufferedReader.readLine()) != null) {
                // Each non-empty line is tested as a case-insensitive substring of the marketing
                // name, so a line "model x" also matches the name "Model X Plus".
                if (line.length() > 0 && marketingName.toLowerCase().contains(line.toLowerCase())) {
                    isNotSupported = false;
                    break;
                }
            }

            wirelessStream.close();
            streamReader.close();
            bufferedReader.close();

            Log.e("ChargeDetector", "------------- isWirelessChargeNotSupported: isNotSupported = " + isNotSupported);

        } catch (Exception e) {
            Log.e("ChargeDetector", "------------- runTest: FAILED err = " + e.getLocalizedMessage());
        }

        return isNotSupported;
    }

    /**
     * A non-null lastIntent marks the receiver as registered with the context, for unregister.
     * isCharging and isPowerConnected register nothing and leave it alone.
     */
    public void register() {
        if (receiver != null && !registered) {
            Log.e("ChargeDetector", "------------- registerListener");
            // The flag is set before registration, so a throwing registerReceiver still leaves the
            // detector marked registered, with lastIntent null.
            registered = true;

            try {
                // For this sticky broadcast, registerReceiver returns the current battery intent,
                // or null if there is none yet. While lastIntent is null, unregister skips
                // unregisterReceiver until onReceive stores an intent.
                lastIntent = context.registerReceiver(receiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister() {
        if (receiver != null && registered) {
            Log.e("ChargeDetector", "------------- unregisterListener");
            registered = false;

            // Unregistering happens only when lastIntent marks a registration, and clearing it
            // marks none until the next register.
            if (lastIntent != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lastIntent = null;
            }
        }
    }

    boolean registered;
    private Intent lastIntent;
    private Context context;
    private IntentFilter filter;
    private ChargeListener listener;
    private BatteryReceiver receiver;
}
