package wifi.state;

/**
 * Notified when Wi-Fi has been enabled.
 */
public interface WifiEnabledListener {
	/**
	 * WifiStateReceiver calls this only for the enabled state, never for other transitions.
	 */
	public void onEnabled();
}
