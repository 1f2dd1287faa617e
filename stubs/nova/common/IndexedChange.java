/* Stand-in of the host program (see README): a change of one input value, as IndexedChange. */
package nova.common;

public class IndexedChange extends Change {
	public IndexedChange(Integer index, Object value) {
		super(index, value);
	}

	public Integer getIndex() {
		return (Integer) index;
	}
}
