package unnamed;

import java.util.Hashtable;

/**
 * Base class with no fields of its own.
 */
public abstract class AbstractTable {

    public AbstractTable() {
        new Hashtable();
    }
}
