/*
 * Holds a horizontal position, a line width and an optional anchored widget target.
 */
package unnamed;

final class Cell {

	public int x = 0;
	public int lineWidth = 0;
	public AnchoredWidget target = null;

	public Cell(final int x, final int lineWidth) {
		super();
		this.x = x;
		this.lineWidth = lineWidth;
	}

}
