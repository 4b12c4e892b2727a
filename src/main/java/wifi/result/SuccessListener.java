package wifi.result;

/**
 * Reports success or failure through isSuccessful(boolean).
 */
public interface SuccessListener {

	/**
	 * Called with true on success and false on failure.
	 */
	public void isSuccessful(boolean success);

}
