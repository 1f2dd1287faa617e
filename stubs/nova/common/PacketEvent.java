/* Stand-in of the host program (see README): a new value of one cell of a grid input. */
package nova.common;

public class PacketEvent extends PortEvent {
	public final Object payload;

	public PacketEvent(GridPoint cell, Object value) {
		super(cell, value);
		payload = value;
	}

	public GridPoint getLocation() {
		return (GridPoint) index;
	}
}
