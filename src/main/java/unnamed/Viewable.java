package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public interface Viewable {

	/**
	 * Gets the current image of the viewable.
	 * 
	 * @return the image.
	 */
	Image getImage();

	/**
	 * Gets the display's background colour.
	 * 
	 * @return the background colour.
	 */
	int getBackgroundColor(Display display);

	/**
	 * Sets the image callback for the viewable.
	 * 
	 * @param callback
	 *            the callback.
	 */
	void setImageCallback(ImageCallback callback);

	/**
	 * Determines whether the object's image is available.
	 * 
	 * @return true if the image is available, false otherwise.
	 */
	boolean isAvailable();

}
