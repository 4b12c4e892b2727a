package app.wifi.callbacks;

/**
 * Reports success or failure through isSuccessful(boolean).
 */
public interface ConnectionResultListener {

	/**
	 * Called with true on success and false on failure.
	 */
	public void isSuccessful(boolean success);

}
