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
    public int width;                   // Width of the widget
    public int height;                  // Height of the widget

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
     * Returns x + width summed over this widget and all its parents.
     *
     * @return the position relative to the root
     */
    public final int getAbsoluteX()
    {
        // Sums x + width at every level, so the parent widths are included. A child at x=5, w=10
        // in a parent at x=20, w=100 gives 135.
        if (parent == null)
        {
            return x + width;
        }
        return parent.getAbsoluteX() + x + width;
    }

    /**
     * Returns y + height summed over this widget and all its parents.
     *
     * @return the position relative to the root
     */
    public final int getAbsoluteY()
    {
        if (parent == null)
        {
            return y + height;
        }
        return parent.getAbsoluteY() + y + height;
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
     * Sets the dimensions of the widget.
     *
     * @param w the new width
     * @param h the new height
     */
    public final void setSize(final int w, final int h)
    {
        width = w;
        height = h;
    }

    /**
     * Sets both size and depth properties at once.
     *
     * @param w the new width
     * @param h the new height
     * @param z the new depth value
     */
    public final void setSizeAndDepth(final int w, final int h, final int z)
    {
        // The only setter of depth in this class.
        width = w;
        height = h;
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
