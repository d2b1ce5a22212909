package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A composite UI element showing the two images of an AppIcon, with
 * visibility management, opacity control and activation callbacks.
 */
public final class ScrollPanel implements Controllable2 {
    public AppIcon source;

    private WidgetGroup contentSprite;
    Sprite topFrame;

    public Sprite bottomFrame;
    private OffsetProvider offsetProvider;
    private ItemSelectionListener listener;
    private boolean active = false;
    public boolean hideWhenCentered = true;

    public ScrollPanel(final AppIcon source) {
        if (source == null) {
            throw new IllegalArgumentException();
        }
        this.source = source;
        this.contentSprite = new WidgetGroup();
        this.topFrame = new Sprite();
        this.bottomFrame = new Sprite();
        this.onStop();
    }

    public final int getX() {
        return this.contentSprite.x;
    }

    /**
     * Requires a non-null offset provider, or measure throws. Within ±9 pixels with
     * hideWhenCentered false, only the bottom frame is hidden. Below -100 both frames are hidden;
     * otherwise both are shown.
     */
    public final void refresh() {
        final int measure;
        if ((measure = this.offsetProvider.measure(this) >> 8) > -10 && measure < 10 && !this.hideWhenCentered) {
            this.bottomFrame.setEnabled(false);
        }
        else if (measure < -100) {
            this.topFrame.setEnabled(false);
            this.bottomFrame.setEnabled(false);
        }
        else {
            this.topFrame.setEnabled(true);
            this.bottomFrame.setEnabled(true);
        }
        // Pixel offsets below -10 clamp to -1280 and above 19 to 1280. Values in between scale by
        // 16, for example 10 gives 160.
        if (measure < -10) {
            this.contentSprite.setSize(-1280, this.contentSprite.height);
            return;
        }
        if (measure > 19) {
            this.contentSprite.setSize(1280, this.contentSprite.height);
            return;
        }
        this.contentSprite.setSize(measure << 4, this.contentSprite.height);
    }

    public final int getContentHeight() {
        return this.contentSprite.getContentHeight();
    }

    /**
     * An unchanged position skips the call to the group.
     */
    public final void setPosition(final int x, final int y) {
        if (x == this.contentSprite.x && y == this.contentSprite.y) {
            return;
        }
        this.contentSprite.setPosition(x, y);
    }

    /**
     * The listener fires only on a change: onItemSelected when activated, onItemDeselected when deactivated.
     */
    public final void setActive(final boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (this.listener != null) {
            if (this.active) {
                this.listener.onItemSelected(this);
            }
            else {
                this.listener.onItemDeselected();
            }
        }
    }

    /**
     * Each frame is loaded and added once. If its icon is still null the frame is not added, so a
     * later call retries.
     */
    public final void onStop() {
        if (this.topFrame.getCurrentImage() == null) {
            final AppIcon source = this.source;
            if (source.icon == null) {
                source.loadIcon(16);
            }
            final Image icon;
            if ((icon = source.icon) != null) {
                this.topFrame.setImage(icon);
                this.contentSprite.addChild(this.topFrame);
            }
        }
        if (this.bottomFrame.getCurrentImage() == null) {
            final AppIcon source2 = this.source;
            if (source2.smallIcon == null) {
                source2.loadIcon(16);
            }
            final Image smallIcon;
            if ((smallIcon = source2.smallIcon) != null) {
                // The small icon sits 20 pixels below the top (5120 = 20 << 8).
                this.bottomFrame.setPosition(0, 5120);
                this.bottomFrame.setImage(smallIcon);
                this.contentSprite.addChild(this.bottomFrame);
            }
        }
    }

    /**
     * The copy shares source, offset provider and listener. active and hideWhenCentered start at
     * their defaults.
     */
    public final Controllable2 copy() {
        final Controllable2 controllable2;
        (controllable2 = new ScrollPanel(this.source)).setPosition(this.contentSprite.x, this.contentSprite.y);
        controllable2.setOffsetProvider(this.offsetProvider);
        controllable2.setListener(this.listener);
        return controllable2;
    }

    public final void setOffsetProvider(final OffsetProvider offsetProvider) {
        if ((this.offsetProvider = offsetProvider) != null) {
            offsetProvider.apply(this.contentSprite);
        }
    }

    public final void setListener(final ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only 0 to 255 is accepted; 255 just detaches, leaving the frame unblended, and other values
     * throw.
     */
    public final void setOpacity(int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            if (this.topFrame != null) {
                ImageCache.detachAnimation(this.topFrame);
                if (alpha != 255) {
                    ImageCache.attachAnimation(this.topFrame, alpha);
                }
            }
            if (this.bottomFrame != null) {
                ImageCache.detachAnimation(this.bottomFrame);
                if (alpha != 255) {
                    ImageCache.attachAnimation(this.bottomFrame, alpha);
                }
            }
            return;
        }
        throw new IllegalArgumentException();
    }
}
