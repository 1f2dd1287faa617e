/* Stand-in of the host program (see README): a flow of a model; each step it moves its
 * expression's value times dt from its source stock to its target stock (either may be absent). */
package nova.visual.doc;

import nova.exception.ModelException;
import nova.script.Expression;

public class Flow extends Node {
	Node source;
	Node target;
	Expression expression;

	public Flow(ModelPlugin owner, String name) throws ModelException {
		super(owner, name);
	}

	public void setSource(Node source) {
		this.source = source;
	}

	public void setTarget(Node target) {
		this.target = target;
	}

	public void setExpression(String text) throws ModelException {
		try {
			expression = new Expression(text);
		} catch (RuntimeException e) {
			throw new ModelException("Not a valid expression: " + text);
		}
	}
}
