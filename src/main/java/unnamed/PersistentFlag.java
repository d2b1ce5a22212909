/*
 * Persists one boolean in a record slot as the text "1" or "0", writing through
 * RecordStoreTable.writeRecordVia and reading through the table's readRecord. read keeps the old
 * value and returns false when the record is missing, holds other text, or decoding throws.
 * resetToDefault takes the subclass's computeDefault.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public abstract class PersistentFlag extends PersistentValue {
   private boolean value;
   private final RecordStoreTable storage;

   protected PersistentFlag(RecordStoreTable storage, int slot) {
      super(slot);
      this.storage = storage;
   }

   public final boolean write(RecordStore store, boolean append) {
      return RecordStoreTable.writeRecordVia(this.storage, store, this.slot, String.valueOf(this.value ? 1 : 0).getBytes(), append);
   }

   public final boolean read(RecordStore store) {
      byte[] data;
      if ((data = this.storage.readRecord(store, this.slot)) == null) {
         return false;
      } else {
         String text;
         try {
            // Matching is exact, so text such as "true" or " 1" is rejected.
            if ((text = new String(data)).equals("0")) {
               this.value = false;
               return true;
            } else if (text.equals("1")) {
               this.value = true;
               return true;
            } else {
               return false;
            }
         } catch (Throwable e) {
            return false;
         }
      }
   }

   /**
    * Getting and setting share the object's lock, but read assigns the field without it.
    */
   public final synchronized boolean getValue() {
      return this.value;
   }

   private synchronized void setValue(boolean value) {
      this.value = value;
   }

   public final void resetToDefault() {
      this.setValue(this.computeDefault());
   }

   public abstract boolean computeDefault();

   /**
    * Always valid.
    */
   public final boolean isValid() {
      return true;
   }
}
