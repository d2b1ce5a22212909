/*
 * Builds the image cache's frames, thumbnails, reflections and number images in that order, then
 * marks the cache loaded and wakes one thread waiting on the cache's lock.
 */
package unnamed;

final class InitThread extends Thread {

	public final void run() {
		ImageCache.buildTop25Frames();
		ImageCache.buildThumbnails();
		ImageCache.buildReflections();
		ImageCache.buildNumberImages();
		synchronized (ImageCache.getLock()) {
			ImageCache.markLoaded();
			ImageCache.getLock().notify();
		}
	}

}
