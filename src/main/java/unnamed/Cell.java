package unnamed;

final class Cell {

	public int width = 0;
	public int height = 0;
	public AnchoredWidget target = null;

	public Cell(final int width, final int height) {
		super();
		this.width = width;
		this.height = height;
	}

}
