/*
 * Keeps PersistentValue entries in a table keyed by slot and backs them with one record store,
 * where record id equals slot. open fills the table, appends records up to the highest slot, then
 * reads every entry back. If that fails, it resets all values, deletes the store and writes it
 * again. The getters return a default when a slot is missing or holds another type. setInt writes
 * the value through when it changes, and writeRecordVia gives the value classes a way into the
 * private writer.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Maps slots to the persistent values held in one record store. Slot numbers are used directly as record ids.
 */
public abstract class RecordStoreTable {
	private String storeName;
	private Hashtable records;
  /**
   * The highest slot among the entries, so the store must hold at least this many records.
   */
  private int maxRecordId;

	/**
	 * Elements that are not PersistentValue are ignored, and maxRecordId ends as the highest slot.
	 * If writing or verifying fails, every value is reset and the store is deleted and rebuilt.
	 */
	public final void open(String storeName, Vector records) {
    this.storeName = storeName;
    this.maxRecordId = 0;
    this.records = new Hashtable(records.size());

    for(int i = 0; i < records.size(); ++i) {
      if (records.elementAt(i) instanceof PersistentValue) {
        PersistentValue entry = (PersistentValue)records.elementAt(i);
        int slot = entry.slot;
        this.records.put(new Integer(slot), entry);

        if (slot > this.maxRecordId) {
          this.maxRecordId = slot;
        }
      }
    }

    // The || short-circuits, so verification runs only after the write succeeded.
    if (!this.writeMissingRecords() || !this.verifyRecords()) {
      this.clearRecords();
        try {
          RecordStore.deleteRecordStore(this.storeName);
        } catch (Throwable e) {
        }

      this.writeMissingRecords();
    }

  }
	
	private void clearRecords() {
    Enumeration enumeration = this.records.elements();
    while (enumeration.hasMoreElements()) {
    	((PersistentValue)enumeration.nextElement()).resetToDefault();
    }
  }
	
	private boolean verifyRecords() {
    RecordStore store;
    if ((store = this.openStore()) == null) {
      return false;
    } else {
      boolean ok = true;
      Enumeration enumeration = this.records.elements();

      // The walk stops at the first entry that fails to read or isn't valid.
      while(enumeration.hasMoreElements() && ok) {
        PersistentValue entry;
        if (!(entry = (PersistentValue)enumeration.nextElement()).read(store) || !entry.isValid()) {
          ok = false;
        }
      }

      closeStore(store);
      return ok;
    }
  }
	
	private boolean writeMissingRecords() {
    RecordStore store;
    if ((store = this.openStore()) == null) {
      return false;
    } else {
      boolean ok = true;

      try {
        // Record ids start at 1 and rise in order, so while no record has been deleted the next
        // added id is getNumRecords()+1, and appending in slot order keeps each id equal to its
        // slot. Example: a store with 3 records and maxRecordId 5 gets records 4 and 5.
        for (int i = store.getNumRecords() + 1; i <= this.maxRecordId; ++i) {
          PersistentValue entry;
          if ((entry = (PersistentValue)this.records.get(new Integer(i))) == null) {
            // A slot with no entry still gets a placeholder record so that the ids of later slots
            // stay aligned.
            byte[] bytes = (new String("")).getBytes();
            store.addRecord(bytes, 0, bytes.length);
          } else {
            entry.write(store, true);
          }
        }
      } catch (Throwable e) {
        ok = false;
      }

      closeStore(store);
      return ok;
    }
  }
	
	private RecordStore openStore() {
    RecordStore store = null;
    try {
      // The arguments mean create if missing, AUTHMODE_PRIVATE and writable. Any failure gives
      // null.
      store = RecordStore.openRecordStore(this.storeName, true, 0, true);
    } catch (Throwable e) {
    }

    return store;
  }

  private static void closeStore(RecordStore store) {
    if (store != null) {
      try {
        store.closeRecordStore();
      } catch (Throwable e) {
      }

    }
  }
  
  final synchronized byte[] readRecord(RecordStore store, int slot) {
    byte[] data = null;
    try {
      // A stored record that reads back as null becomes an empty array, while an exception leaves
      // null.
      if ((data = store.getRecord(slot)) == null) {
        data = new byte[0];
      }
    } catch (Throwable e) {
    }

    return data;
  }
  
  private synchronized boolean writeRecord(RecordStore store, int slot, byte[] data, boolean append) {
    boolean ok = true;
    int opened = 0;
    // With no store given, this method opens and closes one itself. A store passed in is left open
    // for the caller.
    if (store == null) {
      if ((store = this.openStore()) == null) {
        return false;
      }

      opened = 1;
    }

    try {
      if (append) {
        // Append adds a new record and ignores slot. Otherwise record slot is overwritten.
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(slot, data, 0, data.length);
      }
    } catch (Throwable e) {
      ok = false;
    } finally {
    	if (opened != 0) {
    		closeStore(store);
    	}
    }

    return ok;
  }
	
	public final synchronized String getString(int slot) {
      PersistentValue entry;
      // A missing slot, or one holding another type, gives "", false or 0 from these getters.
      return (entry = ((PersistentValue)this.records.get(new Integer(slot)))) instanceof PersistentString ? ((PersistentString)entry).getValue() : "";
  }

	public final synchronized boolean getBoolean(int slot) {
      PersistentValue entry;
      return (entry = ((PersistentValue)this.records.get(new Integer(slot)))) instanceof PersistentFlag ? ((PersistentFlag)entry).getValue() : false;
  }

	public final synchronized int getInt(int slot) {
      PersistentValue entry;
      return (entry = ((PersistentValue)this.records.get(new Integer(slot)))) instanceof PersistentInt ? ((PersistentInt)entry).getValue() : 0;
  }
	
	protected final synchronized void setInt(int slot, int value) {
      PersistentValue entry;
      if ((entry = ((PersistentValue)this.records.get(new Integer(slot)))) instanceof PersistentInt) {
        PersistentInt record = (PersistentInt)entry;
        // Storage is written only when the value differs from the current one and passes
        // validation.
        if (value != record.getValue() && record.validateValue(value)) {
          record.setValue(value);
          record.write((RecordStore)null, false);
        }
      }
  }
	
	static boolean writeRecordVia(RecordStoreTable table, RecordStore store, int slot, byte[] data, boolean append) {
    return table.writeRecord(store, slot, data, append);
  }
}
