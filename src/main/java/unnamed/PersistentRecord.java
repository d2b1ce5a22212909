package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Holds one int, stored in its record slot as decimal text.
 */
public abstract class PersistentRecord extends RecordStoreTask {
	private int value;
	private final RecordStoreTable table;

	protected PersistentRecord(RecordStoreTable table2, int recordId) {
		super(recordId);
		this.table = table2;
	}

	public final boolean write(RecordStore store, boolean _write) {
		return RecordStoreTable.writeRecordVia(this.table, store, super.slot, String.valueOf(this.value).getBytes(), _write);
	}

	public final boolean read(RecordStore store) {
		byte[] readed;
		// A missing record or non-numeric text returns false and leaves the value unchanged.
		if ((readed = table.readRecord(store, super.slot)) == null) {
			return false;
		} else {
			try {
				this.value = Integer.parseInt(new String(readed));
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
	}

	public final synchronized int getValue() {
		return this.value;
	}

	public final synchronized void setValue(int newValue) {
		this.value = newValue;
	}

	/**
	 * Opening resets the value to the subclass default.
	 */
	public final void open() {
		this.setValue(this.getDefaultValue());
	}

	public abstract int getDefaultValue();

	public final boolean isReady() {
		// Reads the field without the lock that getValue and setValue take.
		return this.validateValue(this.value);
	}

	public abstract boolean validateValue(int value);
}
