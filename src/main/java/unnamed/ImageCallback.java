/*
 * Single-method interface through which an Image is handed over.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract interface ImageCallback
{
  public abstract void onImage(Image image);
}
