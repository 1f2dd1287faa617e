/* Stand-in of the host program (see README): the size of a grid input. */
package nova.common;

public class GridSize {
	public final int rows;
	public final int cols;

	public GridSize(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}
}
