package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Persists a String value into the RecordStore and reads it back.
 * <p>
 * Subclasses must implement {@link #getDefaultValue()} to provide the default string.
 * </p>
 */
public abstract class PersistentString extends PersistentValue
{

    /**
     * The cached string value.
     */
    private String value;

    /**
     * Owning {@code RecordStoreTable} instance used for I/O operations.
     */
    private final RecordStoreTable store;

    /**
     * Creates a new {@code PersistentString} bound to the given {@code RecordStoreTable} and record ID.
     *
     * @param store    the storage backend used for reading/writing records
     * @param recordId the ID of the record within the RecordStore
     */
    protected PersistentString(final RecordStoreTable store, final int recordId)
    {
        super(recordId);
        this.store = store;
    }

    /**
     * Writes the current {@link #value} to the specified RecordStore record.
     *
     * @param recordStore the open {@code RecordStore} to write into
     * @param append      true to add a new record instead of overwriting the slot
     * @return the result of the table's write
     */
    public final boolean write(final RecordStore recordStore, final boolean append)
    {
        // value is null until resetToDefault or a successful read, so one of them has to run
        // before write. Bytes use the platform default encoding, as read does.
        return RecordStoreTable.writeRecordVia(store, recordStore, slot, value.getBytes(), append);
    }

    /**
     * Reads bytes from the given RecordStore and converts them to a string.
     *
     * @param recordStore the open {@code RecordStore} to read from
     * @return {@code true} if the record was read, {@code false} if it was missing or could not be converted
     */
    public final boolean read(final RecordStore recordStore)
    {
        // A missing record leaves value unchanged.
        final byte[] buffer = store.readRecord(recordStore, slot);
        if(buffer == null)
        {
            return false;
        }

        try
        {
            // If decoding throws, value keeps its previous content. An empty record gives "".
            value = (buffer.length == 0) ? "" : new String(buffer);
            if(value == null)
            {
                value = "";
            }
            return true;
        } catch(final Throwable ignored)
        {
            return false;
        }
    }

    /**
     * Returns the current string value.
     *
     * @return the stored string
     */
    public final synchronized String getValue()
    {
        return value;
    }

    /**
     * Sets the current string value.
     * <p>If {@code str} is {@code null}, an empty string is used instead.</p>
     *
     * @param str the new value
     */
    private synchronized void setValue(final String str)
    {
        value = (str == null) ? "" : str;
    }

    /**
     * Initializes or refreshes the internal {@link #value} using {@link #getDefaultValue()}.
     */
    public final void resetToDefault()
    {
        // Replaces any value read earlier with the output of getDefaultValue.
        setValue(getDefaultValue());
    }

    /**
     * Produces the default string.
     *
     * @return the default string
     */
    public abstract String getDefaultValue();

    /**
     * Always returns {@code true}.
     */
    public final boolean isValid()
    {
        return true;
    }
}
