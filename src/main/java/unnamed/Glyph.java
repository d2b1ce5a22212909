package unnamed;

final class Glyph {

    /** The full width, taken from the packed value */
    public byte sourceWidth;

    /** The frame left edge, offset within the image */
    public byte left;

    /** The frame top edge, offset within the image */
    public byte top;

    /** The frame width */
    public byte width;

    /** The frame height */
    public byte height;

    /** The frame index, -1 if the frame is empty */
    int index;

    /**
     * Creates a new glyph frame.
     * 
     * @param font the owning font
     * @param imageHeight the source image height
     * @param packed the packed width and edge offsets
     * @param index the frame index, zero-based
     */
    public Glyph(BitmapFont font, int imageHeight, int packed,
            int index) {
        // Packed layout: bits 0-7 give the width, 8-12 the bottom pad, 13-15 the right pad, 16-20
        // the top, and 21-23 the left. For example 0x22230C with an image height of 16 gives left
        // 1, top 2, width 12-2=10 and height 16-5=11.
        int rightPad = packed >> 13 & 7;
        int bottomPad = packed >> 8 & 31;
        this.sourceWidth = (byte) packed;
        this.left = (byte) (packed >> 21 & 7);
        this.top = (byte) (packed >> 16 & 31);
        this.width = (byte) (this.sourceWidth - (this.left + rightPad));
        this.height = (byte) (imageHeight - (this.top + bottomPad));
        // Pads that use up the whole size give an area of zero or less, which marks the frame
        // empty.
        if (this.area() <= 0) {
            this.index = -1;
        } else {
            this.index = index;
        }
    }

    /**
     * Gets the bitmap area, in pixels.
     * 
     * @return width * height
     */
    public final int area() {
        return this.width * this.height;
    }
}
