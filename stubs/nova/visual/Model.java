/* Stand-in of the host program (see README): the saved record of a component, as Model. */
package nova.visual;

import java.util.Map;

public class Model extends ModelReader {
	public Model(Map<String, String> properties) {
		super(properties);
	}
}
