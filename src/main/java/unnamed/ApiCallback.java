package unnamed;

/**
 * Gets the ApiClient once its request has run, whatever its errorCode, or a failure notice when
 * the request was dropped or threw.
 */
public interface ApiCallback {
	public abstract void onRequestDone(ApiClient result);
	public abstract void onRequestFailed();
}
