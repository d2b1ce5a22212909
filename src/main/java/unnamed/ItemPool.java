package unnamed;

import java.util.Vector;

/**
 * Process-wide FIFO queue of KeyState items, created lazily on first getInstance().
 */
public final class ItemPool {
	private Vector items = new Vector();

	private static ItemPool instance = null;

	private KeyState template = new KeyState();

	private ItemPool() {
	}

	public static ItemPool getInstance() {
		if (instance == null) {
			instance = new ItemPool();
		}

		return instance;
	}

	public final synchronized void resize(int key) {
		KeyState.getInstance().pressKey(key);

		addNewItem();

		KeyState.getInstance().reset();
	}

	/**
	 * Unlike resize(), the shared state is reset before the new item is queued.
	 */
	public final synchronized void grow(int key) {
		KeyState.getInstance().releaseKey(key);
		KeyState.getInstance().reset();

		addNewItem();
	}

	public final synchronized void prepare(int key) {
		KeyState.getInstance();

		resize(key);
	}

	public final synchronized KeyState obtain() {
		KeyState item;

		// When the queue is empty, the template itself is returned and queued again
		// getRepeatCount() - 1 more times. A count of 1 or less queues nothing.
		if (items.isEmpty()) {
			KeyState.getInstance().reset();

			KeyState.getInstance().copyFrom(template);

			item = template;

			// Queue the template once more for each further repeat.
			for (int i = template.getRepeatCount(); i > 1; --i) {
				items.addElement(template);
			}
		} else {
			// Items come out in the order they were queued.
			item = (KeyState) items.firstElement();

			items.removeElementAt(0);
		}

		return item;
	}

	public final synchronized boolean hasFree() {
		if (!items.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public final synchronized void reset() {
		KeyState.getInstance().markAllReleased();

		KeyState.getInstance().reset();

		items.removeAllElements();
	}

	private synchronized void addNewItem() {
		KeyState item = new KeyState();

		KeyState.getInstance().copyFrom(item);

		items.addElement(item);
	}
}
