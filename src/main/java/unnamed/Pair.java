package unnamed;

/**
 * Plain holder pairing a node with an index; it has no behaviour.
 */
public final class Pair {
    public TextMetrics node;
    public int index;
}
