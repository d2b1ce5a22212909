/*
 * Widget group that paints its enabled children in z order under its own lock, laying each one out
 * against scrollState just before painting it; a null scrollState paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PaintableLayer extends WidgetGroup
{
  public ScrollState scrollState = new ScrollState();

  public final void paint(Graphics graphics)
  {
    if (this.scrollState == null)
    {
      return;
    }
    synchronized (this)
    {
      // The copy is made only while sortedChildren is null and is then re-sorted on every paint.
      if (this.sortedChildren == null)
      {
        this.sortedChildren = new Widget[super.children.size()];
        super.children.copyInto(this.sortedChildren);
      }
      sortByZOrder(this.sortedChildren);
      int count = this.sortedChildren.length;
      for (int i = 0; i < count; i++)
      {
        Widget widget = this.sortedChildren[i];
        if (widget.isEnabled())
        {
          widget.layout(this.scrollState);
          widget.paint(graphics);
        }
      }
    }
  }
}
