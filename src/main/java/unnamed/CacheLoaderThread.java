package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Worker thread that sorts queued requests into the network or local list
 * and loads cached and local resources.
 */
final class CacheLoaderThread extends Thread {
	private final DownloadManager manager;

	CacheLoaderThread(DownloadManager manager) {
		this.manager = manager;
	}

	public final void run() {
		try {
			// The started flag is checked once per pass. Each pass routes at most one pending
			// request and loads at most one active request.
			while (manager.started) {
				// Wait until there are items in one of the lists
				while (manager.pending.isEmpty() && manager.active.isEmpty()) {
					manager.awaitTurn();
				}

				DownloadRequest next;

				if ((next = (DownloadRequest) manager.pollFirst(manager.pending)) != null
				) {
					RecordCache cache = RecordCache.getInstance();
					String url = next.url;

					// Cached and local resources are loaded here, the rest
					// over the network
					boolean isCached = cache.memory.containsKey(url)
						|| cache.entries.containsKey(url);

					// Cached or non-http requests are loaded by this thread through active; the
					// others go to ready for the network.
					if (isCached || !next.url.startsWith("http://")) {
						manager.append(next, manager.active);
					} else {
						manager.append(next, manager.ready);
					}

					manager.notifyWaiters();
				}

				DownloadRequest curr;
				if ((curr = (DownloadRequest) manager.pollFirst(manager.active)) != null
				) {
					String url = curr.url;

					byte[] res = null;
					int err = 0;

					try {
						Logger.write(
								new StringBuffer().append(
										"Request cache/local: ").append(url)
										.toString(), Logger.NETWORK);

						if ((res = RecordCache.getInstance().readData(url)) == null) {
							InputStream stream;

							if ((stream = getClass().getResourceAsStream(url)) != null) {
								// Read to the end: available() and a single read may give less
								// than the whole resource.
								try {
									ByteArrayOutputStream buffer = new ByteArrayOutputStream(stream.available());
									byte[] chunk = new byte[4096];
									int read;
									while ((read = stream.read(chunk)) != -1) {
										buffer.write(chunk, 0, read);
									}
									res = buffer.toByteArray();
								} finally {
									stream.close();
								}
							} else {
								err = 1;
								manager.appendLog(new StringBuffer().append(
										"Cannot open local file: ").append(url)
										.toString());
							}
						}

					} catch (Exception e) {
						err = 1;
						e.printStackTrace();
						manager.appendLog(new StringBuffer().append(
								"Cannot read local file: ").append(url).append(
								", ")
								.append(e).append(", ").append(e.getMessage())
								.toString());
					}

					// A result is always reported: data with err 0 on success, or null with err 1
					// on failure.
					DownloadManager.onDownloadResult(manager, url, res, err, null);
				}
			}
		} catch (Exception e) {
			// An exception escaping the per-request handling ends the thread.
			e.printStackTrace();
		}
	}
}
