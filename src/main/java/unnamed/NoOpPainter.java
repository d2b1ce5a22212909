package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A {@link Painter} that paints nothing.
 */
final class NoOpPainter implements Painter
{

    /**
     * Does nothing.
     *
     * @param graphics the graphics context (unused)
     * @param x        unused
     * @param y        unused
     * @param w        unused
     * @param h        unused
     */
    public final void paint(final Graphics graphics, final int x, final int y, final int w, final int h)
    {
    }
}
