/* Stand-in of the host program (see README): a change of one input value, as Envelope. */
package nova.common;

public class Envelope extends PortEvent {
	public Envelope(Object index, Object value) {
		super(index, value);
	}

	public Object getKey() {
		return (Object) index;
	}
}
