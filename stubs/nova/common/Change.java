/* Stand-in of the host program (see README): a change of one input value, as Plugin names it. */
package nova.common;

public class Change extends Record {
	public Change(Object index, Object value) {
		super(index, value);
	}
}
