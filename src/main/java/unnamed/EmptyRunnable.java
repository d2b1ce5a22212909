/*
 * A Runnable whose run only takes and releases its own monitor.
 */
package unnamed;

final class EmptyRunnable implements Runnable {
	public final void run() {
		synchronized(this) {}
	}
}
