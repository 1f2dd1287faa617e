/* Stand-in of the host program (see README): a grid cell under the name SigGen and Raster use. */
package nova.common;

public class CellRef extends GridPoint {
	public CellRef(int row, int col) {
		super(row, col);
	}
}
