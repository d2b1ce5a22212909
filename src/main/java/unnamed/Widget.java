package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base abstract class for UI widgets, providing basic layout,
 * positioning, visibility, and draw functionality.
 */
public abstract class Widget
{
    /**
     * Static layout properties shared across all widgets.
     */
    public static int screenWidth;      // Total screen width
    public static int screenHeight;     // Total screen height
    public static int halfScreenWidth;
    public static int halfScreenHeight;
    public static int screenTop;        // Top edge, relative to the screen centre
    public static int screenLeft;       // Left edge, relative to the screen centre

    /**
     * Instance-level layout properties.
     */
    public int x;                       // Local X position
    public int y;                       // Local Y position
    public int offsetX;                 // X offset added to the position
    public int offsetY;                 // Y offset added to the position

    /**
     * Widget hierarchy and state.
     */
    private int depth;                  // Depth for z-ordering
    public Widget parent;               // Reference to parent widget
    public boolean screenFixed;         // Placed on the screen, not scrolled
    /**
     * enabled starts true and screenFixed starts false.
     */
    private boolean enabled = true;     // Enabled state

    /**
     * Returns x + offsetX summed over this widget and all its parents.
     *
     * @return the position relative to the root
     */
    public final int getAbsoluteX()
    {
        // Sums x + offsetX at every level, so the parent offsets are included. A child at x=5,
        // offsetX=10 in a parent at x=20, offsetX=100 gives 135.
        if (parent == null)
        {
            return x + offsetX;
        }
        return parent.getAbsoluteX() + x + offsetX;
    }

    /**
     * Returns y + offsetY summed over this widget and all its parents.
     *
     * @return the position relative to the root
     */
    public final int getAbsoluteY()
    {
        if (parent == null)
        {
            return y + offsetY;
        }
        return parent.getAbsoluteY() + y + offsetY;
    }

    /**
     * Returns the depth summed over this widget and all its parents.
     *
     * @return the total depth value
     */
    public final int getDepth()
    {
        if (parent == null)
        {
            // The root also adds its own depth.
            return depth;
        }
        return parent.getDepth() + depth;
    }

    /**
     * Sets the local position of the widget.
     *
     * @param x the new x-coordinate
     * @param y the new y-coordinate
     */
    public void setPosition(final int x, final int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the offset that is added to the position.
     *
     * @param x the new x offset
     * @param y the new y offset
     */
    public final void setOffset(final int x, final int y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Sets both offset and depth properties at once.
     *
     * @param x the new x offset
     * @param y the new y offset
     * @param z the new depth value
     */
    public final void setOffsetAndDepth(final int x, final int y, final int z)
    {
        // The only setter of depth in this class.
        offsetX = x;
        offsetY = y;
        depth = z;
    }

    /**
     * Assigns a parent to this widget.
     *
     * @param parent the parent widget
     */
    public void setParent(final Widget parent)
    {
        this.parent = parent;
    }

    /**
     * Enables or disables the widget.
     *
     * @param enabled whether the widget should be enabled
     */
    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Checks whether the widget and all its parents are enabled.
     *
     * @return true if enabled, false otherwise
     */
    public final boolean isEnabled()
    {
        // A disabled ancestor disables all its descendants.
        if (parent != null)
        {
            return enabled && parent.isEnabled();
        }
        return enabled;
    }

    /**
     * Checks whether the widget or any of its parents is marked screen-fixed.
     *
     * @return true if screen-fixed, false otherwise
     */
    public final boolean isScreenFixed()
    {
        // Unlike isEnabled, one screen-fixed ancestor is enough.
        if (parent != null)
        {
            return screenFixed || parent.isScreenFixed();
        }
        return screenFixed;
    }

    /**
     * Lays out the widget using the given scroll state.
     *
     * @param state the scroll state
     */
    public abstract void layout(ScrollState state);

    /**
     * Returns the content width of the widget.
     *
     * @return the width of the content
     */
    public abstract int getContentWidth();

    /**
     * Returns the content height of the widget.
     *
     * @return the height of the content
     */
    public abstract int getContentHeight();

    /**
     * Paints the widget to the given graphics context.
     *
     * @param g the graphics context used for rendering
     */
    public abstract void paint(Graphics g);
}
