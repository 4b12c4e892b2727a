/*
 * Turns Wi-Fi on, reads the current connection info, copies its MAC address into the owning task
 * and then clears the task's wifiPending flag.
 */
package app.device.info;

import android.net.wifi.WifiInfo;
import android.util.Log;

class WifiUpdateRunnable implements Runnable {
	final DeviceInfo.ResultTask owner;
	
	WifiUpdateRunnable(DeviceInfo.ResultTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Log.e("get_info", "------------- updateWifi: set setWifiEnabled");
		owner.deviceInfo.wifiManager.setWifiEnabled(true);
		
		Log.e("get_info", "------------- updateWifi: set getConnectionInfo");
		WifiInfo wifiInfo = owner.deviceInfo.wifiManager.getConnectionInfo();
		
		Log.e("get_info", "------------- updateWifi: set getMacAddress");
		// Without connection info, macAddress keeps its previous value, but the pending flag is
		// still cleared.
		if (wifiInfo != null) {
			owner.macAddress = wifiInfo.getMacAddress();
		}
		
		owner.wifiPending = false;
	}
}
