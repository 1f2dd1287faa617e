/* Stand-in of the host program (see README): the index holder under the name Plugin uses. */
package nova.common;

public class InputKey extends Context {
	public static InputKey scalar() {
		return new InputKey();
	}

	public void set(int index) {
		setIndex(Integer.valueOf(index));
	}

	public void set(GridPoint point) {
		setIndex(point);
	}
}
