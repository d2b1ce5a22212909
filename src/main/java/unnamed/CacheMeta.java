package unnamed;

/**
 * Metadata kept with a cached body: the server's Date header, or 0 when it had none.
 */
final class CacheMeta {
    long timestamp;
}
