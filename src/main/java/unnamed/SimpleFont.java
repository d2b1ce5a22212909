/*
 * Wraps an LCDUI Font as TextMetrics. Measurements forward to the font, and drawText swaps the
 * Graphics font only for the duration of one draw. renderToBuffer rasterises text into an int
 * pixel buffer, but does nothing until markReady has been called.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SimpleFont implements TextMetrics {

	private Font font;
	private boolean isInitialised = false;
	
	public SimpleFont(Font font) {
		this.font = font;
	}

    public static SimpleFont create(int style, int size) {
        return new SimpleFont(Font.getFont(Font.FACE_SYSTEM, style, size));
    }

    public final int getLineHeight() {
        return font.getHeight();
    }
    
    public final int getBaseline() {
        return font.getBaselinePosition();
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final int substringWidth(String text, int start, int length) {
        return this.font.substringWidth(text, start, length);
    }

    /**
     * Sums character widths until the total exceeds maxWidth. For example, 5-pixel characters with
     * maxWidth 12 pass 5 and 10, exceed at 15 on the third character, and return 2.
     */
    public final int fitChars(int maxWidth, String chars, int start, int length) {
        int currentWidth = 0;

        for (int e = 0; e < length; e++) {
            if ((currentWidth += this.font.charWidth(chars.charAt(start + e))) > maxWidth) {
                return e;
            }
        }

        return length;
    }

    public final boolean canDisplay(String text) {
        return true;
    }

    public final void drawText(Graphics graphics, String text, int startX, int startY, int anchor) {
    	Font defaultFont;
        defaultFont = graphics.getFont();
        graphics.setFont(this.font);
        // Always draws with anchor 20, TOP | LEFT, whatever anchor was passed, and then restores
        // the caller's font.
        graphics.drawString(text, startX, startY, 20);
        graphics.setFont(defaultFont);
    }

    public final void markReady() {
        isInitialised = true;
    }

    public final boolean isReady() {
        return isInitialised;
    }

    public final void renderToBuffer(String text, int color, int[] bufferData, int width, int height, int offsetX, int offsetY) {

    	int yIndex;
    	Image bufferImage;
    	Graphics g;
        int length = text.length();
        char[] chars = text.toCharArray();

        if (isInitialised) {
            int textWidth = font.charsWidth(chars, 0, length);
            int textHeight = font.getHeight();
            // MIDP creates a mutable image filled with white, and the text is drawn on it in
            // black.
            bufferImage = Image.createImage(textWidth, textHeight);
            g = bufferImage.getGraphics();
            g.setFont(this.font);
            g.setColor(0);
            g.drawChars(chars, 0, length, 0, 0, 20);
            int[] pixels = new int[textWidth * textHeight];
            bufferImage.getRGB(pixels, 0, textWidth, 0, 0, textWidth, textHeight);
            for (int y = 0; y < height; y++) {
                yIndex = y - offsetY;
                for (int x = 0; x < width; x++) {
                    int xIndex = x - offsetX;
                    // Pixels outside the text area or still opaque white (-1) are skipped, and any
                    // other pixel, including grey edge pixels, gets the colour. With offsetX 2,
                    // buffer column 2 reads text column 0; the buffer is indexed y*width+x.
                    if (yIndex < 0 || yIndex >= textHeight || xIndex < 0 || xIndex >= textWidth || pixels[yIndex * textWidth + xIndex] == -1) {
                        continue;
                    }
                    bufferData[y * width + x] = color;
                }
            }

        }
    }
}
