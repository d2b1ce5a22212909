package unnamed;

/**
 * Receives data loaded for a URL.
 */
public interface DataCallback {
	/**
	 * Delivers the (possibly null) {@code data} obtained for
	 * {@code url}; {@code status} is 0 on success, otherwise the error code.
	 */
	void deliver(String url, byte[] data, int status);
}
