/* Stand-in of the host program (see README): the saved record of a component, as Loader. */
package nova.visual;

import java.util.Map;

public class Loader extends ModelReader {
	public Loader(Map<String, String> properties) {
		super(properties);
	}
}
