/* Stand-in of the host program (see README): a change of one input value, as IndexedValue. */
package nova.common;

public class IndexedValue extends Record {
	public IndexedValue(Object index, Object value) {
		super(index, value);
	}

	public Object getIndex() {
		return (Object) index;
	}
}
