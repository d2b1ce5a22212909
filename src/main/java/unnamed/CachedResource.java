package unnamed;

/**
 * Bytes stored under a Pane key. timestamp is engine time, set on creation and by updateTimestamp.
 */
final class CachedResource {
    Pane key;
    byte[] data;
    long timestamp;

    CachedResource(Pane key, byte[] data) {
        this.key = key;
        this.data = data;
        this.updateTimestamp();
    }

    public final void updateTimestamp() {
        this.timestamp = GameEngine.getInstance().getLastTime();
    }
}
