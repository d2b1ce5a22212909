package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an image cut into a grid of tiles. The tiles are stretched to column sizes scaled to
 * gridWidth and row sizes scaled to gridHeight.
 */
public final class TileGrid extends AnchoredWidget
{
  private StretchTemplate entry;
  public int gridWidth;
  public int gridHeight;
  public boolean dirty;
  private Vector columnSizes;
  private Vector rowSizes;

  public TileGrid()
  {
    this(null);
  }

  public TileGrid(StretchTemplate entry)
  {
    this.entry = entry;
    this.dirty = true;
  }


  public final int getContentWidth()
  {
    return this.gridWidth;
  }

  public final int getContentHeight()
  {
    return this.gridHeight;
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
      // Skips the whole paint while the targets fall outside what the scaler allows. dirty stays
      // true, so the check runs again on the next paint.
      if ((gridWidth < entry.scaler.hFixedTotal) || (gridHeight < entry.scaler.vFixedTotal) || (!entry.scaler.hRepeats && gridWidth != entry.scaler.hTotal) || (!entry.scaler.vRepeats && gridHeight != entry.scaler.vTotal))
      {
        return;
      }
      this.columnSizes = ProportionalScaler.scaleCounts(entry.scaler.hSizes, entry.scaler.hModes, entry.scaler.hTotal, entry.scaler.hFixedTotal, gridWidth);
      this.rowSizes = ProportionalScaler.scaleCounts(entry.scaler.vSizes, entry.scaler.vModes, entry.scaler.vTotal, entry.scaler.vFixedTotal, gridHeight);
      this.dirty = false;
    }
    StretchTemplate entry = this.entry;
    Vector columnSizes = this.columnSizes;
    Vector rowSizes = this.rowSizes;
    int x = this.screenX;
    int y = this.screenY;
    // The image is loaded and cut only once. If loading returns null, tiles stays null and
    // nothing is ever drawn.
    if (!entry.tilesCut)
    {
      if (!entry.imageLoaded)
      {
        entry.image = TextUtil.loadImage(entry.imagePath);
        entry.imageLoaded = true;
      }
      // cut the image into one tile per grid cell
      Vector tiles;
      if (entry.image == null)
      {
        tiles = null;
      }
      else
      {
        // Tiles are cut at source sizes in row-major order. Example: 2 rows and 3 columns give
        // tiles 0..5, with index row*3+col.
        int rowCount = entry.scaler.vSizes.size();
        int colCount = entry.scaler.hSizes.size();
        Vector grid = new Vector(rowCount * colCount);
        int srcY = 0;
        for (int row = 0; row < rowCount; row++)
        {
          int rowHeight = ((Integer) entry.scaler.vSizes.elementAt(row)).intValue();
          int srcX = 0;
          for (int col = 0; col < colCount; col++)
          {
            int colWidth = ((Integer) entry.scaler.hSizes.elementAt(col)).intValue();
            int[] pixels = new int[colWidth * rowHeight];
            entry.image.getRGB(pixels, 0, colWidth, srcX, srcY, colWidth, rowHeight);
            grid.addElement(StretchTemplate.createPainter(pixels, colWidth, rowHeight));
            srcX += colWidth;
          }
          srcY += rowHeight;
        }
        // The source image is released once all the tiles have pixel copies.
        entry.image = null;
        tiles = grid;
      }
      entry.tiles = tiles;
      entry.tilesCut = true;
    }
    // Must walk the same row-major order as the cutting step. rowSizes and columnSizes need
    // exactly as many entries as the source grid, or tileIndex goes out of range.
    if (entry.tiles != null)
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
          Painter colPainter = (Painter) entry.tiles.elementAt(tileIndex++);
          colPainter.paint(graphics, currentX, y, colWidth, rowHeight);
          currentX += colWidth;
        }
        y += rowHeight;
      }
    }
  }
}
