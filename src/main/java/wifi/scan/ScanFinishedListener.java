package wifi.scan;

/**
 * Notified by {@link ScanResultReceiver} when its broadcast arrives.
 */
public interface ScanFinishedListener {
	/**
	 * Called once per received broadcast; every further broadcast calls it again.
	 */
	public void onFinished();

}
