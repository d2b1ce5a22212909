package unnamed;

/**
 * Plain data holder with no behaviour. Its fields start at 0 or null.
 */
public final class Config {
    public int x;
    public int y;
    public int width;
    public String label;
    public int height;
    public Pair link;
    public int flags;
}
