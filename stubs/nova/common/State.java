/* Stand-in of the host program (see README): an index holder that may instead carry a query
 * about a network input (its node count or its nodes). */
package nova.common;

public class State extends Context {
	public StateQuery query;

	public static State forQuery(StateQuery query) {
		State state = new State();
		state.query = query;
		return state;
	}

	public void setKey(Object key) {
		setIndex(key);
	}

	public Object getKey() {
		return getIndex();
	}
}
