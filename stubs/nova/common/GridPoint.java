/* Stand-in of the host program (see README): a cell of a grid, the index of one grid value. */
package nova.common;

public class GridPoint {
	private final int row;
	private final int col;

	public GridPoint(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public GridPoint neighbor(Direction dir) {
		return new GridPoint(row + dir.dRow, col + dir.dCol);
	}

	// CellRef, IntPair and GridPoint name the same cell, so they compare equal.
	@Override
	public boolean equals(Object o) {
		return o instanceof GridPoint && ((GridPoint) o).row == row && ((GridPoint) o).col == col;
	}

	@Override
	public int hashCode() {
		return row * 31 + col;
	}

	@Override
	public String toString() {
		return "(" + row + "," + col + ")";
	}
}
