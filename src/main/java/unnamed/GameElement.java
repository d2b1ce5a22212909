package unnamed;

import java.util.Vector;

/**
 * description starts empty, and all four vectors are created at construction, so none starts null.
 */
public final class GameElement extends StoreElement {
    public String description = "";
    Vector prices = new Vector();
    Vector genres = new Vector();
    Vector icons = new Vector();
    Vector screenshots = new Vector();
}
