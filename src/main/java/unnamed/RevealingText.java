package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RevealingText extends StyledText {
	public AnimatedElement screen;
	public TimedEvent revealTask;
	public String title;
	public int revealedLength;
	public long holdTime;
	private Sprite overlay;
	public int holding;
	private int overlayOffsetX;
	private int overlayOffsetY;

	public RevealingText(AnimatedElement screen, String text, TextMetrics plainFont, TextMetrics boldFont, int offset) {
		super("", plainFont, boldFont, offset);
		this.title = text;
		this.screen = screen;
	}

	/**
	 * An alpha of 255 drops the overlay and paints normally. Any other value builds the overlay
	 * sprite once, but only if an image exists. The sprite copies enabled state, screen-fixed flag and anchor
	 * at that moment only.
	 */
	public final synchronized void setAlpha(int alpha) {
		if (alpha == 255) {
			overlay = null;
		} else {
			if (overlay == null && getImage() != null) {
				overlay = new Sprite(getImage());
				// The overlay is drawn 256 units left of the image offset.
				overlayOffsetX = imageOffsetX - 256;
				overlayOffsetY = imageOffsetY;
				overlay.setEnabled(isEnabled());
				overlay.screenFixed = isScreenFixed();
				overlay.anchorFlags = anchorFlags;
				overlay.drawable = new AlphaImage(overlay.getCurrentImage());
			}

			if (overlay != null) {
				((AlphaImage) overlay.drawable).setAlpha(alpha);
			}

		}
	}

	public final synchronized void paint(Graphics graphics) {
		if (overlay == null) {
			super.paint(graphics);
		} else {
			overlay.setPosition(this.offsetX + overlayOffsetX, this.offsetY + overlayOffsetY);
			overlay.layout(screen.scrollState);
			overlay.paint(graphics);
		}
	}
}
