/*
 * Widget that draws one frame from an array of Images, optionally transformed, or a Drawable in
 * place of the frames when useDrawable is set. The three-argument constructor cuts a sheet into
 * equal frames row by row. setImage and setFrames reset the frame order through initFrameOrder,
 * and getCurrentFrame picks the image that getCurrentImage, the size methods and paint use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite extends AnchoredWidget {
    /**
     * True for transforms 4 to 7, the MIDP Sprite quarter-turn constants, for which width and
     * height swap.
     */
    private boolean rotated;
    private Image[] frames;
    public int transform = 0;
    public Drawable drawable;
    /**
     * Defaults to true, so a drawable that has been set wins over the frames.
     */
    public boolean useDrawable = true;

    public Sprite() {
    }

    public Sprite(Image image) {
        this.setImage(image);
    }

    /**
     * E.g. a 96x64 sheet with 32x32 frames gives 3 * 2 = 6 frames.
     */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        int count = image.getWidth() / frameWidth;
        count *= image.getHeight() / frameHeight;
        Image[] images = new Image[count];
        int x = 0;
        int y = 0;

        for(int i = 0; i < count; ++i) {
            if (x > image.getWidth() - frameWidth) {
                return;
            }

            // Trace for the 96-wide sheet: frames are cut at x 0, 32 and 64; at 64, 64 + 32 > 64,
            // so x returns to 0 and y moves down 32.
            images[i] = Image.createImage(image, x, y, frameWidth, frameHeight, 0);
            // Moves to the next row when no further frame fits before the right edge.
            if (x + frameWidth > image.getWidth() - frameWidth) {
                x = 0;
                y += frameHeight;
            } else {
                x += frameWidth;
            }
        }

        this.setFrames(images);
    }

    public final void setImage(Image image) {
        // A null image clears the frames and sets a frame order of length 0, so getCurrentImage
        // returns null.
        if (image == null) {
            this.frames = null;
            this.initFrameOrder(0);
        } else {
            this.setFrames(new Image[]{image});
        }

    }

    private void setFrames(Image[] frames) {
        this.frames = frames;
        this.initFrameOrder(frames.length);
    }

    public final Image getCurrentImage() {
        return this.frames != null ? this.frames[this.getCurrentFrame()] : null;
    }

    /**
     * Returns a new Image with the current transform applied to its pixels.
     */
    public final Image copyCurrentImage() {
        if (this.frames == null) {
            return null;
        } else {
            Image image = this.frames[this.getCurrentFrame()];
            return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), this.transform);
        }
    }

    /**
     * Returns the horizontal extent: the drawable's width, or the frame's width, or the frame's
     * height when the transform is rotated. getContentHeight returns the vertical counterpart.
     */
    public final int getContentWidth() {
        if (this.useDrawable && this.drawable != null) {
            return this.drawable.getWidth();
        } else if (this.rotated) {
            return this.frames != null ? this.frames[this.getCurrentFrame()].getHeight() : 0;
        } else {
            return this.frames != null ? this.frames[this.getCurrentFrame()].getWidth() : 0;
        }
    }

    public final int getContentHeight() {
        if (this.useDrawable && this.drawable != null) {
            return this.drawable.getHeight();
        } else if (this.rotated) {
            return this.frames != null ? this.frames[this.getCurrentFrame()].getWidth() : 0;
        } else {
            return this.frames != null ? this.frames[this.getCurrentFrame()].getHeight() : 0;
        }
    }

    public final void setTransform(int transform) {
        this.transform = transform;
        if (transform != 5 && transform != 6 && transform != 7 && transform != 4) {
            this.rotated = false;
        } else {
            this.rotated = true;
        }

    }

    /**
     * A drawable, when useDrawable is set, takes the place of the frames.
     * The untransformed case uses plain drawImage.
     */
    public final void paint(Graphics graphics) {
        // Nothing is drawn when neither frames nor a drawable is set, or when the sprite is off
        // screen.
        if (this.frames != null || this.drawable != null) {
            if (this.isOnScreen()) {
                int x = this.screenX;
                int y = super.screenY;
                if (this.useDrawable && this.drawable != null) {
                    this.drawable.paint(graphics, x, y);
                } else {
                    int frameIndex = this.getCurrentFrame();
                    // A negative frame index draws nothing.
                    if (frameIndex < 0) {
                        return;
                    }

                    Image image = this.frames[frameIndex];
                    if (this.transform == 0) {
                        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // drawRegion applies the transform and anchors the transformed region at
                        // its top left.
                        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), this.transform, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                }

            }
        }
    }
}
