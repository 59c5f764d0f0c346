/*
 * Holds one tile's image index, its original row and column, and where the player placed it. The
 * constructor redraws a random original position until it is more than two columns away from every
 * tile in the given vector that shares its row.
 */
import java.util.Vector;

class Tile {
	public boolean placed;
	public int column;
	public int row;
	public int imageIndex;
	public int placedColumn;
	public int placedRow;
	private final TileMatchCanvas canvas;

	public void setPlaced(boolean placed) {
		this.placed = placed;
	}

	public Tile(TileMatchCanvas canvas, Vector vector, int index, int seed) {
		this.canvas = canvas;
		this.placed = false;
		boolean free = true;
		int otherColumn = 0;
		int otherRow = 0;
		this.imageIndex = index;
		int count = vector.size();

		// Pick random positions until no existing tile in the same row is within two columns
		do {
			free = true;
			this.column = canvas.randomInt(9, 2 + seed);
			this.row = canvas.randomInt(3, 122 + seed);

			for (int i = 0; i < count; ++i) {
				otherColumn = ((Tile) vector.elementAt(i)).column;
				otherRow = ((Tile) vector.elementAt(i)).row;
				// Example: a tile already at column 4 blocks columns 2 through 6 in its row, so
				// drawing column 6 there retries.
				if (this.row == otherRow) {
					if (this.column - 2 <= otherColumn && this.column + 2 >= otherColumn) {
						free = false;
						break;
					}
				}
			}
		} while (!free);

	}
}
