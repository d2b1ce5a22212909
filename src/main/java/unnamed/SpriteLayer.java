package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayer extends StyledText {
	public AnimatedElement gameScreen;
	public TimedEvent tileTask;
	public String title;
	public int frameRow;
	public long lastUpdateTime;
	private Sprite animation;
	public int frameColumn;
	private int offsetX;
	private int offsetY;

	public SpriteLayer(AnimatedElement parent, String text, TextMetrics plainFont, TextMetrics boldFont, int offset) {
		super("", plainFont, boldFont, offset);
		this.title = text;
		this.gameScreen = parent;
	}

	/**
	 * An alpha of 255 drops the overlay and paints normally. Any other value builds the overlay
	 * sprite once, but only if an image exists. The sprite copies enabled state, visibility and anchor
	 * at that moment only.
	 */
	public final synchronized void setDefaultColor(int alpha) {
		if (alpha == 255) {
			animation = null;
		} else {
			if (animation == null && getImage() != null) {
				animation = new Sprite(getImage());
				// The overlay is drawn 256 units left of the image offset.
				offsetX = imageOffsetX - 256;
				offsetY = imageOffsetY;
				animation.setEnabled(isEnabled());
				animation.visible = isVisible();
				animation.anchorFlags = anchorFlags;
				animation.drawable = new AlphaImage(animation.getCurrentImage());
			}

			if (animation != null) {
				((AlphaImage) animation.drawable).setAlpha(alpha);
			}

		}
	}

	public final synchronized void paint(Graphics graphics) {
		if (animation == null) {
			super.paint(graphics);
		} else {
			animation.setPosition(this.width + offsetX, this.height + offsetY);
			// gameScreen must be a PaintableLayer here; any other type throws ClassCastException.
			PaintableLayer layer = (PaintableLayer) gameScreen;
			animation.layout(layer.scrollState);
			animation.paint(graphics);
		}
	}
}
