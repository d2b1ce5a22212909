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
	 * Gets the current menu height.
	 * 
	 * @return the menu height.
	 */
	int getMenuHeight(Display display);

	/**
	 * Sets the image callback for the viewable.
	 * 
	 * @param capi
	 *            the callback.
	 */
	void setOwner(ImageCallback capi);

	/**
	 * Determines whether the object's image is visible.
	 * 
	 * @return true if the image is visible, false otherwise.
	 */
	boolean isVisible();

}
