package unnamed;

/**
 * Gets the client once a requested image is ready, or a failure notice.
 */
public interface ImageRequestListener {
	public abstract void onImageReady(ApiClient result);
	public abstract void onImageFailed();
}
