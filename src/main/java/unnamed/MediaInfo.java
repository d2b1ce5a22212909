/*
 * A media entry with a URI, a name, and lists of icons and prices; findIconUri returns the URI of
 * the first icon whose size matches exactly, or null.
 */
package unnamed;

import java.util.Vector;

public final class MediaInfo extends StoreElement {
	
	public String uri = "";
	public String name = "";
	Vector icons = new Vector();
	Vector prices = new Vector();
	
	public final String findIconUri(int width, int height) {
		for (int i = 0; i < icons.size(); i++) {
			final Icon icon = (Icon) icons.elementAt(i);
			if (icon.width == width && icon.height == height) {
				return icon.uri;
			}
		}
		return null;
	}
	
}
