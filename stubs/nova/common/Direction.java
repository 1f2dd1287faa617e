/* Stand-in of the host program (see README): the eight neighbour directions of a grid cell. */
package nova.common;

public enum Direction {
	NORTH(-1, 0), NORTH_EAST(-1, 1), EAST(0, 1), SOUTH_EAST(1, 1),
	SOUTH(1, 0), SOUTH_WEST(1, -1), WEST(0, -1), NORTH_WEST(-1, -1);

	final int dRow;
	final int dCol;

	Direction(int dRow, int dCol) {
		this.dRow = dRow;
		this.dCol = dCol;
	}

	public Direction opposite() {
		return values()[(ordinal() + 4) % 8];
	}
}
