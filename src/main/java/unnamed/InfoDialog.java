/*
 * Builds a 219-pixel-wide dialog from the DialogFrame template with the launcher icon placed on
 * it; the no-argument form uses height 105 and icon y -40, and the other constructor takes both
 * values.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class InfoDialog extends WidgetGroup
{
    private static final Image launcherIcon;

    static {
        launcherIcon = TextUtil.loadImage("/launcher_icon_32x32.png");
    }

    public InfoDialog() {
        this.layoutDialog(219, 105, -40);
    }

    public InfoDialog(final int height, final int iconY) {
        this.layoutDialog(219, height, iconY);
    }

    private void layoutDialog(final int width, final int height, final int iconY) {
        // The template is null when no template loader is set.
        final TileGrid tileGrid = new TileGrid((StretchTemplate)((ContextHolder.templateLoader == null) ? null : ContextHolder.templateLoader.templates.get("DialogFrame")));
        tileGrid.gridWidth = width;
        tileGrid.dirty = true;
        tileGrid.gridHeight = height;
        tileGrid.dirty = true;
        this.addChild(tileGrid);
        final Sprite sprite = new Sprite(InfoDialog.launcherIcon);
        this.addChild(sprite);
        sprite.anchorFlags = 20;
        // -30464 is -119 pixels in 8-bit fixed point; iconY is given in pixels and shifted into
        // the same form.
        sprite.setOffset(-30464, iconY << 8);
    }
}
