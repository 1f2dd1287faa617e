/* Stand-in of the host program (see README): the evaluation environment of a scalar input. */
package nova.common;

public class Environment extends Context {
	private static final Environment CURRENT = new Environment();

	public static Environment current() {
		return CURRENT;
	}
}
