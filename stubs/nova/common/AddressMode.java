/* Stand-in of the host program (see README): an input's shape as PluginBlock names it. */
package nova.common;

public enum AddressMode {
	TOP_ROW, GRID, MAP
}
