/*
 * Contract for an object that holds an image, reports its size, and paints itself at given screen
 * coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Drawable {

  public void setImage(Image image);

  public int getWidth();

  public int getHeight();

  public void paint(Graphics g, int screenX, int screenY);
  
}
