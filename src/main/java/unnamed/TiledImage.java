/*
 * Painter that fills a rectangle by repeating one image from its top-left corner. It draws a
 * single image when the rectangle matches the image size exactly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TiledImage implements Painter {
    private Image image;
    private int tileWidth;
    private int tileHeight;

    public TiledImage(Image image) {
        this.image = image;
        this.tileWidth = image.getWidth();
        this.tileHeight = image.getHeight();
    }

    public final void paint(Graphics gg, int x, int y, int width, int height) {
        if (width == this.tileWidth && height == this.tileHeight) {
            gg.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (width > 0 && height > 0) {
            // Clipping is needed only when the area is not a whole number of tiles; e.g. a 50-wide
            // area with 20-wide tiles draws at 0, 20 and 40, and the last tile is cut at 50.
            boolean needsClip = width % this.tileWidth != 0 || height % this.tileHeight != 0;
            int clipX = 0;
            int clipY = 0;
            int clipWidth = 0;
            int clipHeight = 0;
            if (needsClip) {
                clipX = gg.getClipX();
                clipY = gg.getClipY();
                clipWidth = gg.getClipWidth();
                clipHeight = gg.getClipHeight();
                // clipRect intersects with the saved clip, and that clip is restored after
                // drawing.
                gg.clipRect(x, y, width, height);
            }

            int right = x + width;
            int bottom = y + height;

            // The do-while loops draw at least one row and column, which the positive-size check
            // above allows; y itself serves as the row cursor.
            do {
                int tileX = x;

                do {
                    gg.drawImage(this.image, tileX, y, Graphics.TOP | Graphics.LEFT);
                } while ((tileX += this.tileWidth) < right);
            } while ((y += this.tileHeight) < bottom);

            if (needsClip) {
                gg.setClip(clipX, clipY, clipWidth, clipHeight);
            }

        }
    }
}
