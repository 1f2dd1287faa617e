/* Stand-in of the host program (see README): the saved record of a component, as ComponentSpec. */
package nova.visual;

import java.util.Map;

public class ComponentSpec extends ModelReader {
	public ComponentSpec(Map<String, String> properties) {
		super(properties);
	}
}
