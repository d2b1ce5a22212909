package unnamed;

/**
 * Receives data loaded for a URL.
 */
public interface DataCallback {
	/**
	 * Delivers the (possibly null) {@code data} obtained for
	 * {@code url}.
	 */
	void deliver(String url, byte[] data, int trigger_index);
}
