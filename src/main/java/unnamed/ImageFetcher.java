package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fetches one ".jpg" request for UrlImageCache on its own thread (worker), puts the decoded image on
 * the request's sprite and reports to UrlImageCache.finishTask.
 */
final class ImageFetcher implements Runnable {
    final UrlImageCache cache;
    final ImageRequest request;
    Thread worker;
    private final HttpLoader loader;
    private boolean released = false;

    ImageFetcher(UrlImageCache cache, ImageRequest request) {
        this.cache = cache;
        this.request = request;
        this.loader = new HttpLoader(request.name);
    }

    public final void run() {
        boolean ok = false;
        try {
            byte[] data = loader.load();
            if (data != null && !released) {
                request.image.setImage(Image.createImage(data, 0, data.length));
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loader.close();
        }
        // A released fetcher is no longer the active one and reports nothing.
        boolean active;
        synchronized (cache.taskLock) {
            active = cache.activeTask == this;
        }
        if (active) {
            UrlImageCache.finishTask(cache, request, ok);
        }
    }

    /**
     * Stops the fetch: the image is not set, and a connection already open is closed.
     */
    final void release() {
        released = true;
        loader.close();
    }
}
