package wifi.scan;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives the list of Wi-Fi scan results.
 */
public interface ScanResultsListener {
	/**
	 * Gets the whole result list in a single call.
	 */
	public void onScanResults(List<ScanResult> scanResults);
}
