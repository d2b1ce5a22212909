package unnamed;

import javax.microedition.lcdui.Image;

public final class SwirlBackground extends AnimatedElement implements ImageCallback
{
    public TintedPanel tint;
    public Sprite background;

    public SwirlBackground()
    {
        // Positions are shifted left by 8, so the screen edge coordinates are given as <<8 values.
        screenFixed = true;
        setPosition(Widget.screenLeft << 8, Widget.screenTop << 8);
        setInputEnabled(false);
        setPriority(-5000);
    }

    public final void onActivate()
    {
        // The theme image and tint layers are added only when transparency is supported and the
        // theme background is available. Otherwise only the swirl is added.
        if(HomescreenController.getInstance().supportsTransparency && ThemeViewable.getInstance().isAvailable())
        {
            tint = new TintedPanel(0);
            tint.setEnabled(false);
            tint.anchorFlags = 20;
            addChild(tint);
            background = new Sprite(null);
            applyImage(ThemeViewable.getInstance().getImage());
            background.setEnabled(false);
            addChild(background);
            // Registers this as the image callback so that onImage receives later theme images.
            ThemeViewable.getInstance().setImageCallback(this);
        }
        Sprite swirl = new Sprite(TextUtil.loadImage("/bg_swirl.png"));
        swirl.anchorFlags = 6;
        swirl.setOffsetAndDepth(0, 48128, 0);
        addChild(swirl);
    }

    public final void onStop()
    {
        removeAllChildren(true);
        // Clears the registration that onActivate made.
        if(tint != null)
        {
            ThemeViewable.getInstance().setImageCallback(null);
        }
    }

    public final void draw(KeyState keystate)
    {
    }

    /**
     * The theme image and tint layers are shown only while active on a platform with
     * transparency, where the homescreen stops being transparent and needs a full background.
     */
    public final void setEnabled(boolean active, boolean transparency)
    {
        if(tint != null)
        {
            tint.setEnabled(active && transparency);
        }
        if(background != null)
        {
            background.setEnabled(active && transparency);
        }
    }

    public final void onImage(Image img)
    {
        applyImage(img);
    }

    private void applyImage(Image img)
    {
        if(background != null)
        {
            background.setImage(img);
            background.anchorFlags = 20;
            if(img != null)
            {
                int yOffset = 0;
                int xOffset = 0;
                if(img.getHeight() < Widget.screenHeight)
                {
                    // Shifting by 7 gives half the gap in the <<8 scale, which centres a smaller
                    // image. Vertically 6 pixels are added: screen 320 and image 300 give 13<<8.
                    yOffset = (Widget.screenHeight + 6 - img.getHeight()) << 7;
                }
                if(img.getWidth() < Widget.screenWidth)
                {
                    xOffset = (Widget.screenWidth - img.getWidth()) << 7;
                }
                background.setPosition(xOffset, yOffset);
            }
        }
        if(tint != null)
        {
            tint.color = ThemeViewable.getInstance().getBackgroundColor(BaseMidlet.instance.display);
        }
    }
}
