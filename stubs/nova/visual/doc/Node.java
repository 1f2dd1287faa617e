/* Stand-in of the host program (see README): a named element of a stock-flow model, with a value. */
package nova.visual.doc;

import nova.exception.ModelException;

public abstract class Node {
	public final String name;
	public double value;

	/** The name must be a valid variable name: expressions refer to the element by it. */
	protected Node(ModelPlugin owner, String name) throws ModelException {
		if (name == null || name.isEmpty() || !name.equals(Names.sanitize(name)))
			throw new ModelException("Not a valid name: " + name);
		this.name = name;
	}
}
