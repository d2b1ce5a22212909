package unnamed;

import java.util.Hashtable;

/**
 * Fetches a feed from a URL.
 */
public final class UrlFetchTask extends ApiClient {

	/** The URL to fetch */
	private String url;

	/** The parsed feed */
	public ItemList result;

	/**
	 * @param urlToBeFetched the URL to request; null is taken as an empty URL
	 * @param listener called when the request is done
	 */
	public UrlFetchTask(String urlToBeFetched, ApiCallback listener) {
		callback = listener;
		// A null URL is sent as an empty string.
		this.url = (urlToBeFetched == null) ? "" : urlToBeFetched;
	}

	/**
	 * The callback is invoked even on failure, so check errorCode. If the feed cannot be parsed,
	 * errorCode becomes 1 and result stays null.
	 */
	public final void execute() {
		// Prepare the Query
		Hashtable input = new Hashtable();
		input.put("Url", url);

		TreeNode payload = request(input);

		if (errorCode == 0 && payload != null) {
			result = (ItemList) ElementFactory.getInstance().parseElement(
					5, payload);

			if (result == null) {
				errorCode = 1;
			}
		}

		if (callback != null) {
			callback.onRequestDone(this);
		}
	}

}
