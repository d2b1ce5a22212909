/*
 * Paints into a given rectangle of an MIDP Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

interface Painter
{

    void paint(final Graphics graphics, final int x, final int y, final int width, final int height);
}
