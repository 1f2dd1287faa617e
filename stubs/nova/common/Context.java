/* Stand-in of the host program (see README): a holder of the index of one value (null for a
 * scalar, an Integer for an indexed or network value, a GridPoint for a grid cell). */
package nova.common;

public class Context {
	private Object index;

	public void setIndex(Object index) {
		this.index = index;
	}

	public Object getIndex() {
		return index;
	}

	public void setPoint(GridPoint point) {
		setIndex(point);
	}
}
