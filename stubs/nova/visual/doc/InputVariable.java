/* Stand-in of the host program (see README): a model variable; an external one takes the value of
 * the plug-in's input in the order the external variables were added. */
package nova.visual.doc;

import nova.exception.ModelException;

public class InputVariable extends Node {
	public final boolean external;

	public InputVariable(ModelPlugin owner, String name, boolean external) throws ModelException {
		super(owner, name);
		this.external = external;
	}
}
