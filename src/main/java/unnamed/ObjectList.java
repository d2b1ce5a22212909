package unnamed;

/**
 * List of Objects.
 * 
 * <p>This implementation does not use synchronization of any sort.</p>
 * 
 */
public final class ObjectList {

	/**
	 * Array of items. May grow on add.
	 */
	Object[] items = new Object[6];
	
	/**
	 * Number of elements in the array.
	 */
	int size;

	/**
	 * The byte argument is ignored; the capacity always starts at six.
	 */
	public ObjectList(byte i) {
		this();
	}

	/**
	 * Default capacity of any list is six elements.
	 */
	private ObjectList() {
	}

	/**
	 * Adds an item to the end of this list.
	 * <p>
	 * If the list is full, it is re-allocated.
	 * </p>
	 * 
	 * @param o
	 *            the item to be added to the list.
	 */
	public final void add(Object o) {
		if (size + 1 > items.length) {
			int length = items.length;
			// Capacity grows by half plus one, so 6 becomes 10, then 16. It is never less than
			// size + 1.
			int capacity = (length * 3 >> 1) + 1;
			if (capacity < size + 1) {
				capacity = size + 1;
			}
			
			Object[] old = items;
			items = new Object[capacity];
			System.arraycopy(old, 0, items, 0, this.size);
		}

		items[size++] = o;
	}



}
