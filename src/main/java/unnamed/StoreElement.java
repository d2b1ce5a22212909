package unnamed;

import java.util.Hashtable;

/**
 * Base class of the store elements ElementFactory builds; it has no fields of its own.
 */
public abstract class StoreElement {

    public StoreElement() {
        new Hashtable();
    }
}
