/* Stand-in of the host program (see README): the saved record of a component, as Descriptor. */
package nova.visual;

import java.util.Map;

public class Descriptor extends ModelReader {
	public Descriptor(Map<String, String> properties) {
		super(properties);
	}
}
