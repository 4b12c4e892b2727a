/*
 * A single callback that reports a state change as an enabled flag.
 */
package wifi.state;

public interface WifiStateListener {
	public void onStateChanged(boolean enabled);
}
