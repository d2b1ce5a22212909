package unnamed;

/** Component that can be told to refresh itself. */
public interface Refreshable {
	/**
	 * Takes no arguments and reports no result, so failures stay inside the implementation.
	 */
	void refresh();
}
