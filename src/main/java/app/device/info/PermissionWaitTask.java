/*
 * Background task that checks once per second until all permissions report enabled, then calls
 * collectDeviceInfo on its owner from onPostExecute, on the main thread. The loop has no timeout,
 * so collection happens only after the check passes.
 */
package app.device.info;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.base.NativeUtilsAndroid;

class PermissionWaitTask extends AsyncTask<Object, Object, Object> {
	final DeviceInfo owner;
	int attempts = 0;
	
	PermissionWaitTask(DeviceInfo owner) {
		this.owner = owner;
	}
	
	@Override
	protected Void doInBackground(Object... args) {
		while (!NativeUtilsAndroid.isAllPermissionsEnabled()) {
			SystemClock.sleep(1000);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object screen) {
		Log.e("get_info", "------------- onPostExecute");
		super.onPostExecute(screen);
		owner.collectDeviceInfo();
	}
}
