/* Stand-in of the host program (see README): a node of a network input. */
package nova.script.host;

import java.util.LinkedHashSet;
import java.util.Set;

public class Node {
	/** The node's index in its network. */
	public final int c;
	private final Set<Node> out = new LinkedHashSet<>();

	public Node(int index) {
		c = index;
	}

	public void linkTo(Node next) {
		out.add(next);
	}

	/** The nodes this node links to. */
	public Set<Node> keySetOut() {
		return out;
	}
}
