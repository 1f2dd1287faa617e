/* Stand-in of the host program (see README): a new value of a scalar input. */
package nova.common;

public class UpdateEvent extends PortEvent {
	public UpdateEvent(Object value) {
		super(null, value);
	}
}
