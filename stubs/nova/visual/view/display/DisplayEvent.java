/* Stand-in of the host program (see README): a value a plug-in publishes for display. */
package nova.visual.view.display;

public class DisplayEvent {
	public final int port;
	public final Object payload;

	public DisplayEvent(Object source, int port, Object payload) {
		this.port = port;
		this.payload = payload;
	}
}
