package unnamed;

/**
 * Receives the ItemCommandScreen whose result is ready.
 */
public interface ResultCallback {

	/**
	 * Called with the screen that produced the result.
	 * 
	 * @param source
	 *            the screen
	 */
	public void onResult(ItemCommandScreen source);

}
