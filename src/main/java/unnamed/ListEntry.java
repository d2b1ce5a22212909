package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ListEntry {

    /** Item name */
    String name;

    /** Image for this item, initially null */
    Image image;

    ProportionalScaler owner;

    boolean selected;

    boolean focused;

    Vector listeners;

    /**
     * Creates a new list entry with the specified name and owner.
     * 
     * @param name the name string
     * @param owner the owner
     * @param flags ignored
     */
    public ListEntry(String name, ProportionalScaler owner, byte flags) {
        this(name, owner);
    }

    /**
     * listeners is left null.
     */
    ListEntry(String name, ProportionalScaler owner) {
        this.name = name;
        this.image = null;
        this.owner = owner;
        this.selected = false;
        this.focused = false;
    }

    /**
     * Creates a painter for the specified pixels.
     * 
     * @param pixels the source pixels
     * @param width the pixel data width
     * @param height the pixel data height
     * @return the created image source
     */
    static Painter createIcon(int[] pixels, int width, int height) {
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
            return new NoOpPainter();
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
