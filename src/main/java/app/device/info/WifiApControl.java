/*
 * Reaches WifiManager's access-point methods through reflection. A static block finds them once,
 * by name, among WifiManager's declared methods. getApControl wraps a given manager, and each
 * instance method invokes the cached Method on it. Any failure, including a Method left null
 * because it was not found, is caught and returned as null or false.
 */
package app.device.info;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WifiApControl {
	private static Method getWifiApStateMethod, isWifiApEnabledMethod;    
	private static Method setWifiApEnabledMethod, getWifiApConfigurationMethod;
	private WifiManager wifiManager;

	static {
		// Matching is by name only, so if several methods share a name, the one seen last in the
		// returned array is kept.
		for (Method method : WifiManager.class.getDeclaredMethods()) {
			String methodName = method.getName();
			if (methodName.equals("getWifiApState")) {
				getWifiApStateMethod = method;
			} else if (methodName.equals("isWifiApEnabled")) {
				isWifiApEnabledMethod = method;
			} else if (methodName.equals("setWifiApEnabled")) {
				setWifiApEnabledMethod = method;
			} else if (methodName.equals("getWifiApConfiguration")) {
				getWifiApConfigurationMethod = method;
			}
		}
	}

	private WifiApControl(WifiManager mgr) {
		wifiManager = mgr;
	}

	public static WifiApControl getApControl(WifiManager manager) {
		// These logs show null for any Method not found on the running platform.
		Log.e("WifiApControl", "------------- getApControl: mgr = " + manager);
		Log.e("WifiApControl", "------------- getApControl: getWifiApState = " + getWifiApStateMethod);
		Log.e("WifiApControl", "------------- getApControl: isWifiApEnabled = " + isWifiApEnabledMethod);
		Log.e("WifiApControl", "------------- getApControl: setWifiApEnabled = " + setWifiApEnabledMethod);
		Log.e("WifiApControl", "------------- getApControl: getWifiApConfiguration = " + getWifiApConfigurationMethod);
		return new WifiApControl(manager);
	}

	public WifiConfiguration getWifiApConfiguration() {
		try {            
			Log.e("WifiApControl", "------------- getWifiApConfiguration: start");
			// Returns null when the call fails or the method was not found.
			return (WifiConfiguration) getWifiApConfigurationMethod.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {        
		try {            
			Log.e("WifiApControl", "------------- setWifiApEnabled: start");
			// Failure and a missing method both return false, so callers cannot tell them apart
			// from a refused change.
			return (Boolean) setWifiApEnabledMethod.invoke(wifiManager, config, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isWifiApEnabled() {
		try {
			// False can mean the access point is off or that its state could not be read.
			return (Boolean) isWifiApEnabledMethod.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
