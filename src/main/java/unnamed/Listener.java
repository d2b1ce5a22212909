package unnamed;

/**
 * Interface for listeners that invoke methods on state changing.
 */
public interface Listener {

	/**
	 * Method should be called when state is changed.
	 */
	public void onStateChanged(boolean active);
}
