/* Stand-in of the host program (see README): what a State asks of a network input. */
package nova.common;

public enum StateQuery {
	NODE_COUNT, NODES
}
