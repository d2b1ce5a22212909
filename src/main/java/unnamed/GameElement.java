package unnamed;

import java.util.Vector;

/**
 * title starts empty, and all four vectors are created at construction, so none starts null.
 */
public final class GameElement extends AbstractTable {
    public String title = "";
    Vector items = new Vector();
    Vector entries = new Vector();
    Vector options = new Vector();
    Vector tags = new Vector();
}
