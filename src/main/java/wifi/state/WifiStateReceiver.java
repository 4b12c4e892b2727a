/*
 * Reads the Wi-Fi state extra from each broadcast it receives and calls the listener only for
 * WIFI_STATE_ENABLED; every other state is ignored.
 */
package wifi.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public final class WifiStateReceiver extends BroadcastReceiver {

	private final WifiEnabledListener listener;

	public WifiStateReceiver(WifiEnabledListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A missing extra defaults to DISABLING, which is ignored, so a broadcast without it never
		// notifies the listener.
		final int wstate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLING);
		switch (wstate) {
		case WifiManager.WIFI_STATE_DISABLED:
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			listener.onEnabled();
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			break;
		}
	}
}
