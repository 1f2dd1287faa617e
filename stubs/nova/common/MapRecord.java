/* Stand-in of the host program (see README): a change of one input value, as MapRecord. */
package nova.common;

public class MapRecord extends Record {
	public MapRecord(Integer index, Object value) {
		super(index, value);
	}

	public Integer getKey() {
		return (Integer) index;
	}
}
