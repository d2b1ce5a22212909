package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an image cut into a grid of tiles. The tiles are stretched to column sizes scaled to
 * cursorX and row sizes scaled to cursorY.
 */
public final class TileGrid extends Sprite2
{
  private StretchTemplate entry;
  public int cursorX;
  public int cursorY;
  public boolean dirty;
  private Vector columnSizes;
  private Vector rowSizes;

  public TileGrid()
  {
    this(null);
  }

  public TileGrid(StretchTemplate listener)
  {
    this.entry = listener;
    this.dirty = true;
  }


  public final int getContentHeight()
  {
    return this.cursorX;
  }

  public final int getContentWidth()
  {
    return this.cursorY;
  }

  public final void paint(Graphics graphics)
  {
    if (this.entry == null)
    {
      return;
    }
    if (!isOnScreen())
    {
      return;
    }
    if (this.dirty)
    {
      StretchTemplate entry = this.entry;
      int colCount = this.cursorX;
      int rowCount = this.cursorY;
      // Skips the whole paint while the targets fall outside what the owner allows. dirty stays
      // true, so the check runs again on the next paint.
      if ((colCount < entry.scaler.cursor) || (rowCount < entry.scaler.count) || (!entry.scaler.dirty && colCount != entry.scaler.low) || (!entry.scaler.full && rowCount != entry.scaler.high))
      {
        return;
      }
      StretchTemplate entry1 = this.entry;
      int i = this.cursorX;
      this.columnSizes = ProportionalScaler.scaleCounts(entry1.scaler.scaled, entry1.scaler.rounded, entry1.scaler.low, entry1.scaler.cursor, i);
      StretchTemplate entry2 = this.entry;
      i = this.cursorY;
      this.rowSizes = ProportionalScaler.scaleCounts(entry2.scaler.values, entry2.scaler.weights, entry2.scaler.high, entry2.scaler.count, i);
      this.dirty = false;
    }
    StretchTemplate entry = this.entry;
    int screenX = this.screenX;
    int screenY = this.screenY;
    Vector columnSizes = this.columnSizes;
    Vector rowSizes = this.rowSizes;
    int x = screenX;
    int y = screenY;
    Graphics graphics1 = graphics;
    StretchTemplate entry3 = entry;
    // The image is loaded and cut only once. If loading returns null, tiles stays null and
    // nothing is ever drawn.
    if (!entry.tilesCut)
    {
      if (!entry3.imageLoaded)
      {
        entry3.image = TextUtil.loadImage(entry3.imagePath);
        entry3.imageLoaded = true;
      }
      // cut the image into one tile per grid cell
      Vector tiles;
      if (entry3.image == null)
      {
        tiles = null;
      }
      else
      {
        // Tiles are cut at source sizes in row-major order. Example: 2 rows and 3 columns give
        // tiles 0..5, with index row*3+col.
        int rowCount = entry3.scaler.values.size();
        int colCount = entry3.scaler.scaled.size();
        Vector grid = new Vector(rowCount * colCount);
        int srcY = 0;
        for (int row = 0; row < rowCount; row++)
        {
          int rowHeight = ((Integer) entry3.scaler.values.elementAt(row)).intValue();
          int srcX = 0;
          for (int col = 0; col < colCount; col++)
          {
            int colWidth = ((Integer) entry3.scaler.scaled.elementAt(col)).intValue();
            int[] pixels = new int[colWidth * rowHeight];
            entry3.image.getRGB(pixels, 0, colWidth, srcX, srcY, colWidth, rowHeight);
            grid.addElement(StretchTemplate.createPainter(pixels, colWidth, rowHeight));
            srcX += colWidth;
          }
          srcY += rowHeight;
        }
        // The source image is released once all the tiles have pixel copies.
        entry3.image = null;
        tiles = grid;
      }
      entry3.tiles = tiles;
      entry3.tilesCut = true;
    }
    // Must walk the same row-major order as the cutting step. rowSizes and columnSizes need
    // exactly as many entries as the source grid, or tileIndex goes out of range.
    if (entry3.tiles != null)
    {
      int rowSizeCount = rowSizes.size();
      int colSizeCount = columnSizes.size();
      int tileIndex = 0;
      for (int row = 0; row < rowSizeCount; row++)
      {
        int currentX = x;
        int rowHeight = ((Integer) rowSizes.elementAt(row)).intValue();
        for (int col = 0; col < colSizeCount; col++)
        {
          int colWidth = ((Integer) columnSizes.elementAt(col)).intValue();
          Painter colPainter = (Painter) entry3.tiles.elementAt(tileIndex++);
          colPainter.paint(graphics1, currentX, y, colWidth, rowHeight);
          currentX += colWidth;
        }
        y += rowHeight;
      }
    }
  }
}
