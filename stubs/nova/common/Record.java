/* Stand-in of the host program (see README): what changed in an input: the index and the new
 * value (null = absent). Records, changes and events are its subtypes. */
package nova.common;

public class Record {
	public final Object index;
	public final Object value;

	public Record(Object index, Object value) {
		this.index = index;
		this.value = value;
	}

	@Override
	public String toString() {
		return (index == null ? "" : index + "=") + value;
	}
}
