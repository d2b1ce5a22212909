package unnamed;

/**
 * Where a cached body lies: the number of its record store, its offset and length inside record 1,
 * and its CacheMeta.
 */
public final class Placement {
    CacheMeta meta;

    public int index;

    int offset;

    int length;

    Placement(CacheMeta meta, int index, int offset, int length) {
        this.meta = meta;
        this.index = index;
        this.offset = offset;
        this.length = length;
    }
}
