package unnamed;

import javax.microedition.rms.RecordStore;

abstract class PersistentValue {
    protected PersistentValue(int slotId) {
        this.slot = slotId;
        // resetToDefault() runs here, after slot is set but before any subclass field
        // initializers or constructor body.
        resetToDefault();
    }
    public abstract void resetToDefault();
    public abstract boolean write(RecordStore store, boolean append);
    public abstract boolean read(RecordStore store);
    public abstract boolean isValid();
    int slot;
}
