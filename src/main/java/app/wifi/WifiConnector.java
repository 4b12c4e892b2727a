package app.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.wifi.callbacks.ConnectionResultListener;

import java.util.List;

import wifi.scan.ScanFinishedListener;
import wifi.scan.ScanResultReceiver;
import wifi.scan.ScanResultsListener;
import wifi.state.WifiEnabledListener;
import wifi.state.WifiStateReceiver;

/**
 * Joins one network: switches Wi-Fi on if needed, scans, finds the SSID among the results, adds
 * and enables its network (WPA with the password, open when the password is empty), and reports
 * the outcome to the result listener. Each receiver is unregistered once it has fired.
 */
public class WifiConnector implements WifiEnabledListener, ScanFinishedListener, ScanResultsListener {
	private final Context context;
	private final WifiManager wifiManager;
	private String ssid;
	private String password;
	private ConnectionResultListener resultListener;
	private WifiStateReceiver stateReceiver;
	private ScanResultReceiver scanReceiver;

	private WifiConnector(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static WifiConnector from(Context context) {
		return new WifiConnector(context);
	}

	public WifiConnector connect(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
		return this;
	}

	public WifiConnector setResultListener(ConnectionResultListener listener) {
		this.resultListener = listener;
		return this;
	}

	public void start() {
		Log.e("WifiConnector", "------------- start: ssid = " + ssid + ", isWifiEnabled = " + wifiManager.isWifiEnabled());
		if (wifiManager.isWifiEnabled()) {
			scan();
		} else {
			// Scanning goes on once the state receiver reports Wi-Fi enabled.
			stateReceiver = new WifiStateReceiver(this);
			context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
			wifiManager.setWifiEnabled(true);
		}
	}

	@Override
	public void onEnabled() {
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
			scan();
		}
	}

	private void scan() {
		scanReceiver = new ScanResultReceiver(this);
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
	}

	@Override
	public void onFinished() {
		if (scanReceiver != null) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
			onScanResults(wifiManager.getScanResults());
		}
	}

	@Override
	public void onScanResults(List<ScanResult> scanResults) {
		boolean isSuccess = false;
		for (ScanResult result : scanResults) {
			if (ssid.equals(result.SSID)) {
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = "\"" + ssid + "\"";
				if (password == null || password.length() == 0) {
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				} else {
					config.preSharedKey = "\"" + password + "\"";
				}
				int networkId = wifiManager.addNetwork(config);
				isSuccess = networkId != -1 && wifiManager.enableNetwork(networkId, true);
				break;
			}
		}
		Log.e("WifiConnector", "------------- onScanResults: ssid = " + ssid + ", isSuccess = " + isSuccess);
		if (resultListener != null) {
			resultListener.isSuccessful(isSuccess);
		}
	}
}
