package unnamed;

/**
 * Adds nothing to RecordStoreTable; an abstract common supertype only.
 */
public abstract class BaseComponent extends RecordStoreTable {

}
