package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A stretchable image template: the image file, the scaler with its column and row sizes, and the
 * tiles cut from the image on first use.
 */
public final class StretchTemplate {

    /** Path of the image resource */
    String imagePath;

    /** Image for this template, initially null */
    Image image;

    ProportionalScaler scaler;

    boolean imageLoaded;

    boolean tilesCut;

    Vector tiles;

    /**
     * Creates a new template with the specified image path and scaler.
     * 
     * @param imagePath the image path
     * @param scaler the scaler
     * @param flags ignored
     */
    public StretchTemplate(String imagePath, ProportionalScaler scaler, byte flags) {
        this(imagePath, scaler);
    }

    /**
     * tiles is left null.
     */
    StretchTemplate(String imagePath, ProportionalScaler scaler) {
        this.imagePath = imagePath;
        this.image = null;
        this.scaler = scaler;
        this.imageLoaded = false;
        this.tilesCut = false;
    }

    /**
     * Creates a painter for the specified pixels of one tile.
     * 
     * @param pixels the source pixels
     * @param width the pixel data width
     * @param height the pixel data height
     * @return the created painter
     */
    static Painter createPainter(int[] pixels, int width, int height) {
        // Scans pixels from last to first and picks the cheapest painter. pixels must hold at
        // least width*height entries, and at least one.
        int index = width * height;
        boolean sameColor = true;
        boolean allTransparent = true;
        boolean hasAlpha = false;
        int firstRgb = pixels[0] & 0xffffff;
        for (index--; index >= 0; index--) {
            int pixel = pixels[index];
            int alpha = pixel >>> 24;
            boolean diffThis = (pixel & 0xffffff) != firstRgb;
            sameColor = sameColor && !diffThis;
            hasAlpha = hasAlpha || alpha < 255;
            allTransparent = allTransparent && alpha <= 0;
            // Nothing more to learn from the remaining pixels
            if (!allTransparent && !sameColor && hasAlpha) {
                break;
            }
        }
        // Every alpha is 0, so nothing is drawn.
        if (allTransparent) {
            return new NoOpDrawable();
        }
        // One RGB value, fully opaque: a 2x2 block of 0xFF112233 becomes a fill of 0x112233.
        if (sameColor && !hasAlpha) {
            return new ColorFiller(firstRgb);
        }
        // The alpha flag is set only when some pixel has alpha below 255.
        Image image = Image.createRGBImage(pixels, width, height, hasAlpha);
        return new TiledImage(image);
    }
}
