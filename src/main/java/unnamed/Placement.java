package unnamed;

/**
 * Holds a pane together with an index and an x/y offset.
 */
public final class Placement {
    Pane pane;

    public int index;

    int offsetX;

    int offsetY;

    Placement(Pane pane, int index, int offsetX, int offsetY) {
        this.pane = pane;
        this.index = index;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
