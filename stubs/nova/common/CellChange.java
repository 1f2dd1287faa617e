/* Stand-in of the host program (see README): a change of one input value, as CellChange. */
package nova.common;

public class CellChange extends Change {
	public CellChange(GridPoint index, Object value) {
		super(index, value);
	}

	public GridPoint getCell() {
		return (GridPoint) index;
	}
}
