package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Requests move through pending, active and ready queues as DownloadRequest entries keyed by URL.
 * listeners maps each URL to its callbacks.
 */
public final class DownloadManager {
	private static DownloadManager instance;
	Vector pending;
	Vector active;
	Vector ready;
	private Hashtable listeners;
	private Vector workers;
	long bytesDownloaded;
	public boolean cacheDownloads;
	boolean started;
	private boolean busy;
	private String log = "";
	String gatewayHost = "";
	String gatewayPort = "";

	/**
	 * Creates the request queues and starts one cache loader thread
	 * and two fetch workers
	 */
	public DownloadManager() {

		pending = new Vector(3);
		active = new Vector(3);
		ready = new Vector();
		listeners = new Hashtable();
		workers = new Vector(3);
		cacheDownloads = true;
		startWorkers(2);//start two fetch workers
	}

	/**
	 * Returns a singleton instance of DownloadManager
	 *
	 * @return DownloadManager the shared instance
	 */
	public static DownloadManager getInstance() {

		if (instance == null) {
			// The first call creates the manager, which also starts its background threads.
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Starts the fetch threads to process requests in the background
	 *
	 * @param threadCount - number of instances to start
	 */
	private void startWorkers(int threadCount) {

		// The started flag keeps the threads from starting twice on one instance.
		if (!started) {
			started = true;
			new CacheLoaderThread(this).start();

			// Runs threadCount times: 2 gives two fetch workers next to the single cache loader.
			for (; --threadCount >= 0; ) {
				HttpFetchWorker fetcher = new HttpFetchWorker(this);
				new Thread(fetcher).start();
				workers.addElement(fetcher);
			}
		}
	}

	/**
	 * Adds a new download request
	 *
	 * @param resourceUrl  - URL of the downloadable resource
	 * @param dataCallback - the object to receive download data
	 */
	public final void download(String resourceUrl, DataCallback dataCallback) {

		queueDownload(resourceUrl, null, 0, dataCallback);
	}

	/**
	 * Appends a new download request to manager's pending queue
	 *
	 * @param resourceUrl  - URL of the downloadable resource
	 * @param postData     - binary data for the request
	 * @param httpMethod   - request method code
	 * @param dataCallback - the object to receive download data
	 */
	private synchronized void queueDownload(String resourceUrl, byte[] postData, int httpMethod, DataCallback dataCallback) {

		for (int i = 0; i < pending.size(); i++) {

			if (resourceUrl.equals(((DownloadRequest) pending.elementAt(i)).url)) {
				pending.removeElementAt(i);
				append(new DownloadRequest(resourceUrl, cacheDownloads), pending);
			}
		}

		synchronized (listeners) {

			// Only the first request for a URL queues a fetch. Later requests only add callbacks,
			// so one download serves all of them.
			if (!listeners.containsKey(resourceUrl)) {
				Vector callbacks = new Vector(1);
				listeners.put(resourceUrl, callbacks);
				append(new DownloadRequest(resourceUrl, cacheDownloads), pending);
			}

			synchronized (listeners) {

				// A null callback still queues the download, but nothing is registered to receive
				// it.
				if (dataCallback != null && listeners.containsKey(resourceUrl)) {
					((Vector) listeners.get(resourceUrl)).addElement(dataCallback);
				}
			}
		}
		// Wakes threads blocked in awaitTurn and clears busy so the next one can proceed.
		notifyWaiters();//wake up download manager threads
	}

	/**
	 * Removes a DataCallback from asset listeners
	 *
	 * @param url          - URL of data request
	 * @param dataCallback - object to be removed
	 */
	public final synchronized void removeListener(String url, DataCallback dataCallback) {
		Vector callbacks;
		synchronized (this.listeners) {

			// The URL is dropped from every queue below only when no other callback for it remains
			// registered; otherwise its request stays queued for them.
			if (this.listeners.containsKey(url) && (callbacks = (Vector) this.listeners.get(url)) != null) {
				callbacks.removeElement(dataCallback);

				if (callbacks.size() == 0) {
					this.listeners.remove(url);
				} else {
					return;
				}
			}
		}

		int i;
		for (i = this.ready.size() - 1; i >= 0; --i) {
			if (url.equals(((DownloadRequest) this.ready.elementAt(i)).url)) {
				this.ready.removeElementAt(i);
			}
		}

		for (i = this.active.size() - 1; i >= 0; --i) {
			if (url.equals(((DownloadRequest) this.active.elementAt(i)).url)) {
				this.active.removeElementAt(i);
			}
		}

		for (i = this.pending.size() - 1; i >= 0; --i) {
			if (url.equals(((DownloadRequest) this.pending.elementAt(i)).url)) {
				this.pending.removeElementAt(i);
			}
		}
	}


	/**
	 Appends a request to the end of the queue

	 @param request The request to be added
	 @param queue   The queue receiving the request
	 */
	final synchronized void append(DownloadRequest request, Vector queue) {

		int index = queue.size();

		if (--index >= 0) {
			queue.elementAt(index);
		}

		if (queue.size() != 0 && index != queue.size() - 1) {
			queue.insertElementAt(request, index + 1);
			return;
		}
		queue.addElement(request);
	}


	/**
	 Removes and returns the first element of a vector

	 @return First element of the vector or null if it is empty
	 */
	final synchronized Object pollFirst(Vector requests) {

		if (!requests.isEmpty()) {
			Object obj = requests.elementAt(0);
			requests.removeElementAt(0);
			return obj;
		} else {
			return null;
		}
	}


	/**
	 * Notifies all waiting threads and clears the busy flag
	 */
	final synchronized void notifyWaiters() {
		notifyAll();
		busy = false;
	}

	/**
	 * Waits to be notified if the manager is busy, then marks it busy.
	 */
	final synchronized void awaitTurn() {

		// busy acts as a turn flag handed over by notifyWaiters; an interrupt ends the wait and
		// still takes the turn.
		if (busy) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}
		busy = true;
	}

	/**
	 * Appends a status message for debugging
	 *
	 * @param statusMessage - the message to be appended
	 */
	final synchronized void appendLog(String statusMessage) {

		if (log.length() > 0) {
			log = new StringBuffer().append(log).append("; ").toString();
		}

		log = new StringBuffer().append(log).append(statusMessage).toString();
	}

	/**
	 * Called when a download completes or fails.
	 * Logs the result and fires all registered DataCallbacks
	 *
	 * @param downloadManager reference to the DownloadManager
	 * @param resourceUrl     the url that was requested
	 * @param data            the downloaded data bytes
	 * @param errorCode       0 for success, otherwise an error code
	 * @param contentType     the MIME type (not logged)
	 */
	static void onDownloadResult(DownloadManager downloadManager, String resourceUrl, byte[] data, int errorCode, String contentType) {

		StringBuffer message;

		if (errorCode == 0) {
			message = (new StringBuffer()).append("Downloaded: ").append(resourceUrl).append("  MIME: ").append((String) null);
			Logger.write(message.toString(), Logger.NETWORK);
		} else {
			message = (new StringBuffer()).append("Error downloading: ").append(resourceUrl).append("  Error code: ").append(errorCode);
			Logger.write(message.toString(), Logger.NETWORK);
		}

		Vector list = null;
		// The callback list is detached under the lock and delivered outside it. A request for the
		// same URL made during delivery starts a new list and a new fetch.
		synchronized (downloadManager.listeners) {
			if (downloadManager.listeners.containsKey(resourceUrl)) {
				list = (Vector) downloadManager.listeners.get(resourceUrl);
				downloadManager.listeners.remove(resourceUrl);
			}
		}

		for (int i = 0; list != null && i < list.size(); i++) {
			DataCallback callback = (DataCallback) list.elementAt(i);
			callback.deliver(resourceUrl, data, errorCode);
		}
	}
}
