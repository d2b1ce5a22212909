package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Caches byte data by key. Data is held in memory or at a placement
 * inside a record store.
 */
public final class RecordCache {
  /**
   * Mapping between keys and storage locations within the record store.
   */
  public Hashtable entries = new Hashtable();
    /**
     * Mapping between keys and data that is still held in memory.
     */
    public ResourceCache memory;
    /**
     * The name of the record where the index is stored.
     */
    public String tocRecordName;
    /**
     * Identifier for primary storage records. Each record is named
     * {recordPrefix}{n} where {n} is a number.
     */
    public String recordPrefix;
    /**
     * Largest size of a single record, in bytes.
     */
    public int maxRecordSize;
    /**
     * Largest number of records.
     */
    public int maxRecords;
    /**
     * Number of the record that newly packed data is placed in.
     */
    public int recordNumber;
    /* Singleton implementation. */
    private static RecordCache instance;

    /**
     * Constructs a new RecordCache with the default record names and limits
     * and an empty in-memory cache.
     */
    public RecordCache() {
        tocRecordName = "CacheTOC";
        recordPrefix = "Cache";
        // 0x10000 is 65536 bytes.
        maxRecordSize = 0x10000;
        maxRecords = 15;
        memory = new ResourceCache();
    }

    /**
     * Returns the singleton instance.
     *
     * @return the cache
     */
    public static RecordCache getInstance() {
        if (instance == null)
            instance = new RecordCache();
        return instance;
    }

    /**
     * Retrieves binary data associated with a specific key.
     *
     * @param key target key
     * @return stored data, or null if it was not present
     */
    public final byte[] readData(String key) {
        // The in-memory table is checked first, so data not yet packed wins over a persisted copy
        // under the same key.
        byte[] data;
        /* Check unpersisted cache. */
        if ((data = memory.getData(key)) == null) {
            /* Check persisted cache. */
            Placement placement;
            // Keys that are in neither table give null.
            if ((placement = (Placement) entries.get(key)) != null) {
                // Errors are only printed and never rethrown. If opening or reading the store fails,
                // null is returned.
                try {
                    /* Open record. */
                    RecordStore store = RecordStore.openRecordStore(recordPrefix + placement.index, true);
                    try {
                        // offset and length place the entry inside record 1, as packData stores
                        // them.
                        data = new byte[placement.length];
                        /* Read subobject from primary storage record. */
                        System.arraycopy(store.getRecord(1), placement.offset, data, 0, placement.length);
                    } finally {
                        /* Close record. */
                        store.closeRecordStore();
                    }
                }
                catch (Exception e) {
                    data = null;
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Packs all in-memory data into one byte array and records the placement
     * of each key in {@code entries}.
     *
     * @return      the packed data
     */
    public final byte[] packData() {
        /* Retrieve data. */
        String[] keys = memory.getKeys();
        // The total size must equal the sum of all entry lengths, or the copy below runs past the
        // end of the buffer.
        byte[] packed = new byte[memory.getTotalSize()];
        /* Pack data. */
        int offset = 0;
        // Entries are laid end to end in getKeys order. With "a" of 3 bytes and "b" of 5, they
        // land at offsets 0 and 3 in an 8-byte buffer.
        for (int i = 0; i < keys.length; i++) {
            /* Fetch resource. */
            String key = keys[i];
            CacheMeta meta = memory.getMeta(key);
            byte[] data;
            int length = (data = memory.getData(key)).length;
            // This replaces any earlier placement of the same key. The in-memory table is not
            // cleared here.
            entries.put(key, new Placement(meta, recordNumber, offset, length));
            /* Pack data into buffer and update offset. */
            System.arraycopy(data, 0, packed, offset, length);
            offset += length;
        }
        return packed;
    }

    /**
     * Serializes the record number and {@code entries} into a byte array.
     *
     * @return      the serialized index
     */
    public final byte[] serializeIndex() {
        /* Pack entries mapping. */
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            // The layout is the record number, then per entry the key, index, offset and length. A
            // timestamp follows only when the entry has meta.
            out.writeInt(recordNumber);
            // Hashtable enumeration order is unspecified, so the entry order can differ between
            // calls.
            Enumeration enumeration = entries.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                Placement placement = (Placement) entries.get(key);
                out.writeUTF(key);
                out.writeInt(placement.index);
                out.writeInt(placement.offset);
                out.writeInt(placement.length);
                if (placement.meta != null) {
                    out.writeLong(placement.meta.timestamp);
                }
            }
        }
        catch (Exception e) {
            // On error the bytes written so far are still returned.
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }
}
