/*
 * Ignores the contents of each intent it receives and calls its listener's onFinished once per
 * broadcast; which broadcasts arrive depends on where it is registered.
 */
package wifi.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScanResultReceiver extends BroadcastReceiver {
	private final ScanFinishedListener listener;

	/**
	 * @param scanFinished
	 *            listener notified on every received broadcast
	 */
	public ScanResultReceiver(ScanFinishedListener scanFinished) {
		super();
		this.listener = scanFinished;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onFinished();
	}
}
