/* Stand-in of the host program (see README): a grid cell as a (first, second) = (row, col) pair. */
package nova.common;

public class IntPair extends GridPoint {
	public IntPair(int first, int second) {
		super(first, second);
	}

	public int getFirst() {
		return getRow();
	}

	public int getSecond() {
		return getCol();
	}
}
