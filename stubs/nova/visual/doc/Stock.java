/* Stand-in of the host program (see README): a stock of a model; it starts at its initial value
 * and flows move amounts in and out of it. */
package nova.visual.doc;

import nova.exception.ModelException;

public class Stock extends Node {
	public double initialValue;

	public Stock(ModelPlugin owner, String name) throws ModelException {
		super(owner, name);
	}

	public void setInitialValue(String text) throws ModelException {
		try {
			initialValue = Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new ModelException("Initial value of " + name + " is not a number: " + text);
		}
	}
}
