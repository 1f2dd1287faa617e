/* Stand-in of the host program (see README): a value a plug-in publishes for display, as Spy
 * names it. */
package nova.visual.view.display;

public class ValueEvent extends DisplayEvent {
	public ValueEvent(Object source, int port, Object value) {
		super(source, port, value);
	}
}
