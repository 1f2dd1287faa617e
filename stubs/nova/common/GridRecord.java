/* Stand-in of the host program (see README): a change of one input value, as GridRecord. */
package nova.common;

public class GridRecord extends Record {
	public GridRecord(GridPoint index, Object value) {
		super(index, value);
	}

	public GridPoint getPoint() {
		return (GridPoint) index;
	}
}
