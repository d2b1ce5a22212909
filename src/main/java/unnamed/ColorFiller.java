package unnamed;

import javax.microedition.lcdui.Graphics;

final class ColorFiller implements Painter {
	/** The 0x00RRGGBB color to fill with. Set once at construction. */
	private int color;

	/** Builds a filler that will paint {@code newColor}. */
	public ColorFiller(int newColor) {
		this.color = newColor;
	}

	/** Fills the rect at ({@code x}, {@code y}, {@code width},
	 * {@code height}) with {@link #color}. */
	public final void paint(Graphics graphics, int x, int y, int width,
			int height) {
		// setColor ignores the top byte, so the fill is always opaque whatever bits color carries
		// there.
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}
}
