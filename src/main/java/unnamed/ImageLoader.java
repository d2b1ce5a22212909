/*
 * A background thread that, every 50 ms, takes the oldest queued RawDataItem, decodes its bytes
 * into an image set on the item's target, and calls its action's show method if it has one. When
 * it finds the queue empty, it clears loaderThread under the queue lock and exits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class ImageLoader extends Thread {

	Vector queue = new Vector();
	Thread loaderThread;
	private RawDataItem current;

	public ImageLoader() {
	}

	public final void run() {
		while (true) {
			try {
				Thread.sleep(50);
			} catch (final InterruptedException ex) {
			}
			synchronized (queue) {
				if (queue.size() > 0) {
					current = (RawDataItem) queue.firstElement();
					queue.removeElementAt(0);
				} else {
					current = null;
					loaderThread = null;
				}
			}
			if (current == null) {
				return;
			}
			current.image.setImage(Image.createImage(current.data, 0, current.data.length));
			if (current.action != null) {
				current.action.show();
			}
		}
	}

}
