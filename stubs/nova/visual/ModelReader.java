/* Stand-in of the host program (see README): the saved record of a component that a loading
 * constructor gets: a set of named properties. */
package nova.visual;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelReader {
	public final Map<String, String> properties;

	public ModelReader(Map<String, String> properties) {
		this.properties = new LinkedHashMap<>(properties);
	}
}
