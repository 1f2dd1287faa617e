/* Stand-in of the host program (see README): the index holder under the name PluginComponent uses. */
package nova.common;

public class Location extends Context {
	public void setCoordinates(GridPoint point) {
		setIndex(point);
	}

	public Object getCoordinates() {
		return getIndex();
	}
}
