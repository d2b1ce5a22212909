package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image wrapper whose draw honors an {@code alpha} field.
 *
 * When painting, the source pixel alphas are multiplied by the
 * current {@link #alpha} and the result is turned into an RGB
 * {@link Image}. The source pixels are kept so the conversion is
 * non-destructive.
 */
public final class AlphaImage implements Drawable {

	/** ARGB pixels of the source image, pulled via
	 * {@link Image#getRGB} so the output can be rebuilt when
	 * alpha changes. */
	private int srcPixels[];

	/** ARGB output buffer; rebuilt whenever {@link #setAlpha}
	 * marks the image dirty. */
	private int pixels[];

	/** Image dimensions, captured from the source. */
	private int width;
	private int height;

	/** Current alpha scalar; 256 leaves the source alpha
	 * unchanged, 0 is fully transparent. */
	private int alpha;

	/** True when {@link #srcPixels} or {@link #alpha} changed since
	 * the last {@link #prepareImage}. The conversion is done lazily
	 * inside {@link #paint}. */
	private boolean dirty;

	/** Image built from the output buffer, ready to draw. Null until
	 * the first paint after a dirty transition. */
	private Image cachedImage;

	/** Creates an empty wrapper. Caller must {@link #setImage}
	 * before drawing. */
	public AlphaImage() {
	}

	/** Convenience: wraps {@code image} (which may be null;
	 * see {@link #setImage}). */
	public AlphaImage(Image image) {
		setImage(image);
	}

	/**
	 * Replaces the wrapped image. Snapshots {@link #srcPixels}
	 * from the new source and reallocates {@link #pixels} only
	 * if its length has changed. Marks the wrapper dirty so the next
	 * paint regenerates the output buffer with the current
	 * {@link #alpha}. Null input is silently ignored.
	 */
	public final void setImage(Image img) {
		if (img == null)
			return;

		int width = img.getWidth();
		int height = img.getHeight();

		// A fresh array on each call, so an earlier srcPixels is never overwritten.
		int[] pixelSrc = new int[width * height];

		img.getRGB(pixelSrc, 0, width, 0, 0, width, height);

		srcPixels = pixelSrc;

		this.width = width;
		this.height = height;

		// The output buffer is reused when the pixel count is unchanged. It is overwritten in full
		// by prepareImage().
		if (pixels == null || pixels.length != pixelSrc.length) {
			pixels = new int[pixelSrc.length];
		}

		dirty = true;
	}

	/** Pixel width captured from the source on the most recent
	 * {@link #setImage}. */
	public final int getWidth() {
		return width;
	}

	/** Pixel height captured from the source on the most recent
	 * {@link #setImage}. */
	public final int getHeight() {
		return height;
	}

	/**
	 * Sets the alpha scalar. No-op if {@code newAlpha} matches the
	 * current value; otherwise sets {@link #alpha} and {@link #dirty},
	 * which triggers a re-blend on the next {@link #paint}.
	 */
	public final void setAlpha(int newAlpha) {

		// Alpha starts at 0, so a new wrapper draws fully transparent until setAlpha() gives a
		// nonzero value.
		if (newAlpha == this.alpha)
			return;

		this.alpha = newAlpha;

		dirty = true;
	}

	/**
	 * Draws at ({@code x}, {@code y}), rebuilding the blended
	 * output first when {@link #dirty}. Falls back to
	 * {@code Graphics.drawRGB} of {@link #pixels} while no
	 * {@link #cachedImage} exists.
	 */
	public final void paint(Graphics graphics, int x, int y) {
		if (dirty) {
			prepareImage();
		}
		if (cachedImage != null) {
			// (x, y) is the top-left corner.
			graphics.drawImage(cachedImage, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
		}
	}

	/**
	 * Regenerates the output buffer from {@link #srcPixels} at
	 * the current {@link #alpha}. Per-pixel:
	 * <pre>
	 *   srcA = pixel >>> 24
	 *   dstA = (srcA * alpha &gt;&gt; 8) &lt;&lt; 24
	 *   pixel = (pixel &amp; 0x00FFFFFF) | dstA
	 * </pre>
	 * Then builds {@link #cachedImage} from the buffer and clears
	 * {@link #dirty}.
	 */
	private void prepareImage() {
		int[] src = srcPixels;
		int[] dst = pixels;
		int width = this.width;
		int height = this.height;

		int alpha = this.alpha;

		int count = width * height;

		int index = count - 1;

		for (; index >= 0; --index) {
			int rgb = src[index];

			int alphaSrc = rgb >>> 24;

			// With source alpha 255 and alpha 128, this gives 127. Alpha 256 leaves 255 unchanged,
			// and alpha 0 gives 0.
			int alphaDst = (alphaSrc * alpha >> 8) << 24;

			rgb &= 0x00FFFFFF;
			rgb |= alphaDst;

			dst[index] = rgb;
		}

		pixels = dst;

		// Rebuilt on every dirty paint, so changing the alpha each frame creates a new Image each
		// time.
		cachedImage = Image.createRGBImage(pixels, this.width, this.height,
				true);

		// Cleared only after the image is built, so an exception above leaves the wrapper dirty
		// and the next paint retries.
		dirty = false;
	}
}
