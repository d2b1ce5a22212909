package unnamed;

public abstract class AnchoredWidget extends Widget
{
    /**
     * Frame index table; initFrameOrder fills it in identity order.
     */
    private int[] frameOrder;

    public int frameIndex, anchorFlags = 0x3, screenX, screenY;

    public final void layout(final ScrollState scroll) {
        if (this.isScreenFixed()) {
            // Positions are 8-bit fixed point, shifted down to pixels. A screen-fixed sprite is placed
            // from the fixed Widget offsets; otherwise it is placed relative to the scroll
            // position and scroll centre.
            this.screenX = (this.getAbsoluteX() >> 8) + Widget.halfScreenWidth - this.getAnchorOffsetX();
            this.screenY = (this.getAbsoluteY() >> 8) + Widget.halfScreenHeight - this.getAnchorOffsetY();
        }
        else {
            this.screenX = (this.getAbsoluteX() - scroll.x >> 8) + scroll.centerX - this.getAnchorOffsetX();
            this.screenY = (this.getAbsoluteY() - scroll.y >> 8) + scroll.centerY - this.getAnchorOffsetY();
        }
    }

    /**
     * Flag 0x1 gives half the content width and 0x8 the full width; 0x1 wins if both are set.
     * The default flags 0x3 centre on both axes.
     */
    public final int getAnchorOffsetX() {
        return ((this.anchorFlags & 0x1) != 0x0) ? (this.getContentWidth() >> 1) : (((this.anchorFlags & 0x8) != 0x0) ? this.getContentWidth() : 0);
    }

    public final int getAnchorOffsetY() {
        return ((this.anchorFlags & 0x2) != 0x0) ? (this.getContentHeight() >> 1) : (((this.anchorFlags & 0x20) != 0x0) ? this.getContentHeight() : 0);
    }

    public final boolean isOnScreen() {
        // True when any part of the content rectangle overlaps the screen.
        return this.screenX < Widget.screenWidth && this.screenY < Widget.screenHeight && this.screenX + this.getContentWidth() >= 0 && this.screenY + this.getContentHeight() >= 0;
    }

    public final int getCurrentFrame() {
        // Throws if initFrameOrder has not run or frameIndex is out of range.
        return this.frameOrder[this.frameIndex];
    }

    /**
     * For example, a frameCount of 3 gives {0, 1, 2}; a frameCount of 0 gives an empty table.
     */
    public final void initFrameOrder(final int frameCount) {
        final int[] frameOrder = new int[frameCount];
        for (int i = 0; i < frameCount; ++i) {
            frameOrder[i] = i;
        }
        this.frameOrder = frameOrder;
        this.frameIndex = 0;
    }
}
