/*
 * Mutable holder of scroll position, size, speed, depth, zoom and bounds for a view. The screen
 * centre is taken from Widget at construction time. The bounds start inverted: max values at
 * Integer.MIN_VALUE and min values at Integer.MAX_VALUE.
 */
package unnamed;

public final class ScrollState {

  public int x;
  public int y;
  public int width;
  public int height;
  public int speedX;
  public int speedY;
  public int depth;
  public int zoom;
  int centerX;
  int centerY;
  public int maxX;
  public int maxY;
  public int minX;
  public int minY;
  public long lastTime;

  public ScrollState() {
    zoom = 64;
    depth = 4;
    centerX = Widget.screenWidth >> 1;
    centerY = Widget.screenHeight >> 1;
    maxX = Integer.MIN_VALUE;
    maxY = Integer.MIN_VALUE;
    minX = Integer.MAX_VALUE;
    minY = Integer.MAX_VALUE;
    lastTime = 0L;
  }
}
