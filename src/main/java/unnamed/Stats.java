package unnamed;

/**
 * Bytes-loaded tally of the API client. It is the same tally TextUtil keeps for the image
 * fetcher, so both reach MemoryCounters together.
 */
public final class Stats {
    private static Stats instance = null;

    public static Stats getInstance() {
        if (instance == null) {
            instance = new Stats();
        }
        return instance;
    }

    public final void addBytes(int count) {
        TextUtil.addBytes(count);
    }
}
