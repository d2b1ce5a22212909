package unnamed;

/**
 * Implementations return true for each integer id they accept.
 */
public abstract interface IdFilter {
	boolean accepts(int id);
}
