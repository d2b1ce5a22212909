/*
 * Paints a fixed 240x320 rectangle in color at its screen position. When alpha is 255 it is a
 * solid fill. Otherwise it is blended with drawRGB from a cached buffer of 8 rows filled with the
 * ARGB value. That buffer is refilled only when its first entry differs from the current ARGB
 * value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TintedPanel extends AnchoredWidget {

  private int[] rowBuffer;
  public int color;
  private int alpha;
  private int panelWidth;
  private int panelHeight;

  public TintedPanel(int z) {
    color = 0;
    alpha = 255;
    if (240 > panelWidth) {
      rowBuffer = null;
    }
    panelWidth = 240;
    panelHeight = 320;
  }

  public final int getContentWidth() {
    return panelWidth;
  }

  public final int getContentHeight() {
    return panelHeight;
  }

  public final void paint(Graphics g) {
    if (!isOnScreen()) {
      return;
    }
    int x = screenX;
    int y = screenY;
    int y1 = y + panelHeight;
    if (alpha < 255) {
      // Alpha 128 with color 0xFF0000 gives 0x80FF0000. Any bits of color above bit 23 are ORed
      // into the alpha byte.
      int rgb = alpha << 24 | color;
      if (rowBuffer == null) {
        rowBuffer = new int[panelWidth << 3];
      }
      int colors[] = rowBuffer;
      if (colors[0] != rgb) {
        for (int j = colors.length - 1; j >= 0; j--) {
          colors[j] = rgb;
        }

      }
      // draw translucent strips of 8 rows from the bottom up
      int i;
      // Strips start at y1 - 8 and step upward while they start at or below y. A height of 20 at y
      // = 0 draws strips at 12 and 4. The loop ends with i = -4, so rest = 4 fills rows 0 to 3. A
      // height that is a multiple of 8 leaves rest = 0.
      for (i = y1 - 8; i >= y; i -= 8) {
        g.drawRGB(rowBuffer, 0, panelWidth, x, i, panelWidth, 8, true);
      }

      if (i < y1) {
        int rest = i + 8 - y;
        g.drawRGB(rowBuffer, 0, panelWidth, x, y, panelWidth, rest, true);
      }
    } else {
      g.setColor(color);
      g.fillRect(x, y, panelWidth, panelHeight);
    }
  }
}
