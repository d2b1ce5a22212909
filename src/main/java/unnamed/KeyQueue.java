/*
 * Buffers key events as snapshots of the shared KeyState singleton. Each queue method updates that
 * shared state and appends a fresh copy, and poll() hands the copies out in arrival order. When
 * nothing is queued, poll() returns a reused template copied from the reset shared state.
 */
package unnamed;

import java.util.Vector;

public final class KeyQueue {
	private Vector items = new Vector();

	private static KeyQueue instance = null;

	private KeyState template = new KeyState();

	private KeyQueue() {
	}

	public static KeyQueue getInstance() {
		if (instance == null) {
			instance = new KeyQueue();
		}

		return instance;
	}

	public final synchronized void queuePress(int key) {
		KeyState.getInstance().pressKey(key);

		// The snapshot is taken between pressKey() and reset(), so the queued copy still records
		// the press.
		queueSnapshot();

		KeyState.getInstance().reset();
	}

	/**
	 * Unlike queuePress(), the shared state is reset before the new item is queued.
	 */
	public final synchronized void queueRelease(int key) {
		KeyState.getInstance().releaseKey(key);
		KeyState.getInstance().reset();

		queueSnapshot();
	}

	public final synchronized void queueRepeat(int key) {
		KeyState.getInstance();

		queuePress(key);
	}

	public final synchronized KeyState poll() {
		KeyState item;

		if (items.isEmpty()) {
			KeyState.getInstance().reset();

			KeyState.getInstance().copyTo(template);

			// The same template object is returned on every empty poll and may sit in the queue
			// several times, so a later empty poll overwrites what earlier callers received.
			item = template;

			// Queue the template once more for each further repeat.
			for (int i = template.getRepeatCount(); i > 1; --i) {
				items.addElement(template);
			}
		} else {
			item = (KeyState) items.firstElement();

			items.removeElementAt(0);
		}

		return item;
	}

	public final synchronized boolean hasQueued() {
		if (!items.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public final synchronized void clear() {
		KeyState.getInstance().markAllReleased();

		KeyState.getInstance().reset();

		items.removeAllElements();
	}

	private synchronized void queueSnapshot() {
		KeyState item = new KeyState();

		KeyState.getInstance().copyTo(item);

		items.addElement(item);
	}
}
