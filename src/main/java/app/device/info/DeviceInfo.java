package app.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reads the IMEI, the Wi-Fi MAC and the SIM's carrier brand once every permission is granted, and
 * logs them under "get_info". The IMEI is kept for DeviceUtil.getDeviceId.
 */
public class DeviceInfo {
	private static String imei;
	Context context;
	WifiManager wifiManager;

	public static String getImei() {
		return imei;
	}

	/**
	 * Waits in the background until every permission is granted, then collects.
	 */
	public void readDeviceInfo(Context context) {
		Log.e("get_info", "------------- readDeviceInfo");
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		new PermissionWaitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void collectDeviceInfo() {
		Log.e("get_info", "------------- collectDeviceInfo");
		new ResultTask(this).execute();
	}

	/**
	 * Runs on the UI thread. A refused read is logged and leaves the IMEI as it was.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	void updateImei() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getImei();
			Log.e("get_info", "------------- updateImei: imei = " + imei);
		} catch (Exception e) {
			Log.e("get_info", "------------- updateImei: FAILED, err = " + e.getLocalizedMessage());
		}
	}

	/**
	 * Has the Wi-Fi and IMEI updates run on the UI thread, waits until both are done, then looks
	 * up the carrier brand of the SIM's MCC/MNC.
	 */
	static class ResultTask extends AsyncTask<Object, Object, Object> {
		final DeviceInfo deviceInfo;
		volatile boolean wifiPending = true;
		volatile boolean callbackPending = true;
		String macAddress;
		String operatorBrand = "";

		ResultTask(DeviceInfo deviceInfo) {
			this.deviceInfo = deviceInfo;
		}

		@Override
		protected Object doInBackground(Object... args) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new WifiUpdateRunnable(this));
			handler.post(new CallbackRunnable(this));
			while (wifiPending || callbackPending) {
				SystemClock.sleep(100);
			}

			TelephonyManager telephonyManager = (TelephonyManager) deviceInfo.context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = telephonyManager.getSimOperator();
			if (simOperator != null && simOperator.length() > 3) {
				OperatorLookup lookup = new OperatorLookup(deviceInfo.context);
				if (lookup.lookupOperator(simOperator.substring(0, 3), simOperator.substring(3))) {
					operatorBrand = lookup.operatorBrand;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.e("get_info", "------------- onPostExecute: imei = " + imei + ", macAddress = " + macAddress + ", operatorBrand = " + operatorBrand);
		}
	}
}
