/* Stand-in of the host program (see README): what a PluginBase emits on one output at one time:
 * the values of that output by index. */
package nova.common;

import java.util.Map;

public class Payload {
	public final Map<Object, Object> values;

	public Payload(Map<Object, Object> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
