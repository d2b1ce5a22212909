package unnamed;

/**
 * Bytes stored with their CacheMeta. timestamp is engine time, set on creation and by updateTimestamp.
 */
final class CachedResource {
    CacheMeta meta;
    byte[] data;
    long timestamp;

    CachedResource(CacheMeta meta, byte[] data) {
        this.meta = meta;
        this.data = data;
        this.updateTimestamp();
    }

    public final void updateTimestamp() {
        this.timestamp = GameEngine.getInstance().getLastTime();
    }
}
