/* Stand-in of the host program (see README): a change of one input value, as PluginComponent
 * receives it. */
package nova.common;

public class PortEvent extends Record {
	public PortEvent(Object index, Object value) {
		super(index, value);
	}
}
