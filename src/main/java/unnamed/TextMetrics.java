package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text. Implemented by SimpleFont (device font) and BitmapFont.
 */
public interface TextMetrics {

    int getLineHeight();

    /**
     * Returns the baseline position, measured from the top of a line.
     */
    int getBaseline();

    int stringWidth(String text);

    int substringWidth(String text, int start, int length);

    /**
     * Counts how many characters from start fit within maxWidth.
     */
    int fitChars(int maxWidth, String text, int start, int length);

    /**
     * Returns false when the font cannot draw the whole string.
     */
    boolean canDisplay(String text);

    void drawText(Graphics graphics, String text, int x, int y, int anchor);

    /**
     * Marks the font ready for use.
     */
    void markReady();

    boolean isReady();

    /**
     * Writes the text in the given ARGB color into a row-major buffer of width by height pixels.
     */
    void renderToBuffer(String text, int color, int[] buffer, int width, int height, int x, int y);
}
