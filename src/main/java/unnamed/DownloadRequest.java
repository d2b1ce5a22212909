package unnamed;

/** A URL to download, with whether its body goes into the record store cache. */
final class DownloadRequest {
	/**
	 * Plain mutable holder; code in the package reads and writes both fields directly.
	 */
	String url;
	boolean cacheable;

	DownloadRequest(String url, boolean cacheable) {
		this.url = url;
		this.cacheable = cacheable;
	}
}
