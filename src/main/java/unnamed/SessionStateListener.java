package unnamed;

/**
 * Told by SessionHandler of each change of the session state.
 */
public abstract interface SessionStateListener {
	boolean onSessionStateChanged(int state);
}
