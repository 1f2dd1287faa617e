/* Stand-in of the host program (see README): an input's shape as Plugin names it. */
package nova.common;

public enum DataShape {
	NONE, GRID, INDEXED
}
