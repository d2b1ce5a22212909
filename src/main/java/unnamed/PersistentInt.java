/*
 * Keeps an int in one record-store slot as decimal text, with the subclass supplying the default
 * and the validity rule. write and read go through the RecordStoreTable given to the constructor,
 * using the slot from PersistentValue.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public abstract class PersistentInt extends PersistentValue {
	private int value;
	private final RecordStoreTable table;

	protected PersistentInt(RecordStoreTable table, int recordId) {
		super(recordId);
		this.table = table;
	}

	public final boolean write(RecordStore store, boolean append) {
		return RecordStoreTable.writeRecordVia(this.table, store, super.slot, String.valueOf(this.value).getBytes(), append);
	}

	public final boolean read(RecordStore store) {
		byte[] readed;
		// A missing record, or text that Integer.parseInt rejects, returns false and leaves value
		// unchanged.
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
	 * Resets the value to the subclass default.
	 */
	public final void resetToDefault() {
		this.setValue(this.getDefaultValue());
	}

	public abstract int getDefaultValue();

	public final boolean isValid() {
		return this.validateValue(this.value);
	}

	public abstract boolean validateValue(int value);
}
