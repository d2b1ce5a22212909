package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Integer-ARGB image container with a {@link #transform} mode
 * for simple fade / transparency effects.
 */
public final class RgbImage implements Drawable {
	private int[] srcPixels;
	private int width;

	private int sourceHeight;

	private int height;

	private boolean dirty;
	private int alpha;
	private int pixels[];

	/**
	 * 0: vertically flipped copy with scaled alpha; 2: vertically
	 * flipped copy faded by a sine curve; other: uniform alpha set
	 * on the output buffer.
	 */
	public int transform;

	public RgbImage(Image image) {
		setImage(image);
	}

	/**
	 * Fields stay null or zero until setImage() is called.
	 */
	public RgbImage() {
	}

	public final void setImage(Image image) {

		if (image == null)
			return;

		int w = image.getWidth();
		int h = image.getHeight();

		// The output starts as a copy of the source, so the flips read
		// rows that no transform has overwritten.
		pixels = new int[w * h];

		image.getRGB(pixels, 0, w, 0, 0, w, h);

		int[] rgb = new int[pixels.length];
		System.arraycopy(pixels, 0, rgb, 0, rgb.length);

		srcPixels = rgb;
		width = w;
		sourceHeight = h;
		height = h;

		if (pixels == null || pixels.length != rgb.length) {
			pixels = new int[rgb.length];
		}

		dirty = true;
	}

	public final Image toImage() {
		return Image.createRGBImage(pixels, width, height, true);
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setAlpha(int alphaNew) {
		if (alphaNew == alpha)
			return;

		alpha = alphaNew;

		dirty = true;
	}

	/**
	 * Gives the output a zeroed buffer of the new height.
	 * Modes 0 and 2 read source row sourceHeight - 1 - y, so h must not exceed sourceHeight or the
	 * index goes negative. Dirty is not set here.
	 */
	public final void setHeight(int h) {
		height = h;

		pixels = new int[width * height];
	}

	public final void applyTransform() {
		switch (transform) {
			case 0: {
				final int[] src = srcPixels;
				final int[] dst = pixels;

				final int w = width;
				final int hSrc = sourceHeight;
				final int hDst = height;

				final int al = alpha;

				for (int y = hDst - 1; y >= 0; --y) {
					final int dstRow = y * w;
					final int srcRow = (hSrc - 1 - y) * w;

					for (int x = w - 1; x >= 0; --x) {
						int rgb = src[x + srcRow];

						final int alphaSrc = rgb >>> 24;
						// With source alpha 255 and alpha 128, (255 * 128 >> 8) gives 127. Alpha
						// 256 keeps the source value.
						final int alphaDst = (alphaSrc * al >> 8) << 24;

						rgb &= 0x00FFFFFF;
						rgb |= alphaDst;

						dst[x + dstRow] = rgb;
					}
				}

				this.pixels = dst;

			}

				break;
			case 2: {
				int[] src = srcPixels;
				int[] dst = pixels;

				int w = width;
				int hSrc = sourceHeight;
				int hDst = height;

				int al = alpha;

				for (int y = hDst - 1; y >= 0; --y) {
					// Maps row y onto 0..255 across the output height. For example, y 50 of 100
					// gives 128. A height of 0 skips the loop, so nothing is divided by zero.
					int angle = (y << 8) / hDst;

					int alphaTop = SineTable.sin(angle);

					alphaTop = alphaTop * al >> 17;

					int alphaTopDst = alphaTop << 24;

					int dstRow = y * w;
					int srcRow = (hSrc - 1 - y) * w;

					for (int x = w - 1; x >= 0; --x) {
						int rgb = src[x + srcRow];

						int alphaSrc = rgb >>> 24;

						int alphaDst;

						// Fully transparent source pixels are copied unchanged, and opaque ones
						// take the row alpha directly.
						if (alphaSrc > 0) {
							if (alphaSrc >= 255) {
								alphaDst = alphaTopDst;
							}

							else {
								alphaDst = (alphaTop * alphaSrc >> 8) << 24;
							}

							rgb &= 0x00FFFFFF;
							rgb |= alphaDst;
						}

						dst[x + dstRow] = rgb;
					}
				}

				this.pixels = dst;

			}

				break;
			default: {
				int[] dst = pixels;
				int hDst = height;
				int w = width;
				int al = alpha;

				// Only the low 8 bits of alpha survive the shift; for example, 256 becomes 0,
				// which is fully transparent.
				int alphaMask = al << 24;

				for (int index = w * hDst - 1; index >= 0; --index) {
					// Works in place on the output buffer, which holds a copy of the source until
					// setHeight() replaces it.
					dst[index] = (dst[index] & 0x00FFFFFF) | alphaMask;
				}

				this.pixels = dst;
			}

				break;
		}
	}

	public final void paint(Graphics g, int x, int y) {
		if (dirty) {
			// Dirty is never cleared in this class, so every paint after setImage() reruns the
			// transform.
			applyTransform();
		}

		g.drawRGB(pixels, 0, width, x, y, width, height, true);
	}
}
