package unnamed;

/**
 * One int counter slot of a record store table. It starts at 0 and takes any value.
 */
final class Counter extends PersistentInt {

    Counter(RecordStoreTable table, int slot) {
        super(table, slot);
    }

    public final int getDefaultValue() {
        return 0;
    }

    public final boolean validateValue(int value) {
        return true;
    }
}
