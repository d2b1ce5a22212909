package unnamed;

import javax.microedition.rms.RecordStore;

abstract class RecordStoreTask {
    protected RecordStoreTask(int slotId) {
        this.slot = slotId;
        // open() runs here, after slot is set but before any subclass field initializers or
        // constructor body.
        open();
    }
    public abstract void open();
    public abstract boolean write(RecordStore store, boolean first);
    public abstract boolean read(RecordStore store);
    public abstract boolean isReady();
    int slot;
}
