/*
 * Shows a network's nodes, fetched through the color input port, as a grid of ovals: each node's
 * fill color comes from values on the color input, and its size can follow values on the size
 * input; edges between nodes are drawn as lines with arrowheads. reload asks the port for the node
 * count and the node list, derives the row count from the column count, rebuilds the NetRasterView
 * and pulls each node's current values. Later values arrive through handleEvent and pass through
 * updateNode to the view. NetRasterView holds a MainPanel, which draws edges with NetDraw, and a
 * grid of NodePanel ovals; all of them read the outer fields cols, colWidth, rowHeight, cellColors
 * and legend directly. The Properties dialog in handleCommand writes edits back to the component
 * properties and then reloads.
 */
package plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import nova.Nova;
import nova.common.Envelope;
import nova.common.IntPair;
import nova.common.PortEvent;
import nova.common.State;
import nova.common.StateQuery;
import nova.script.host.Node;
import nova.visual.ComponentSpec;
import nova.visual.NVFrame;
import nova.visual.doc.PluginComponent;
import nova.visual.util.ColorLegend;
import nova.visual.util.Convert;
import nova.visual.view.PanelView;
import nova.visual.view.View;
import nova.visual.view.ViewHost;
import nova.visual.view.display.DisplayEvent;

/**
 * Node identity travels as the Integer key of the State passed with each value; that key is a
 * row-major index into the grid.
 */
public class NetViewer extends PluginComponent {

	public static String icon = "netviewer.gif";
	public static String info = "NetViewer Plugin";

	public static final Color backgroundColor = Color.gray.brighter();
	public static final int COLOR_IN_PORT = 0;
	public static final int COLOR_INDEX = COLOR_IN_PORT;
	public static final int SIZE_IN_PORT = 1;
	public static final int COLOR_OUT_PORT = 2;
	/**
	 * Returned by getFlavor.
	 */
	public static final Integer FLAVOR = 2;
	
	
	private static final String KEY_ROWS = "rows";
	private static final String KEY_COLS = "cols";
	private static final String KEY_CONSTANT = "constant";
	private static final String KEY_VALUE = "value";
	private static final String KEY_COL_WIDTH = "colwidth";
	private static final String KEY_ROW_HEIGHT = "rowheight";
	private static final String KEY_CELL_COLORS = "cell_colors";
	private static final String KEY_CELL_COLOR_LOW = "cell_color_low";
	private static final String KEY_CELL_COLOR_HIGH = "cell_color_high";
	private static final String KEY_NUMBER_CELL_COLORS = "number_cell_colors";
	private static final String KEY_START = "start";
	private static final String KEY_NODE_SIZE_LO = "nodesizelo";
	private static final String KEY_NODE_SIZE_HI = "nodesizehi";
	private static final String KEY_NODE_SIZING = "nodesizing";

	private static final boolean DEFAULT_CONSTANT = false;

	private static final int DEFAULT_ROWS = 4;
	private static final int DEFAULT_COLS = 3;

	private static final int MIN_NODE_SIZE = 0;
	private static final int DEFAULT_NODE_SIZE_HI = 100;

	private static final int DEFAULT_NUMBER_CELL_COLORS = 8;

	private static final int MIN_START = 0;

	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 100;

	/**
	 * scaleFor maps nodeSizeLow to SCALE_BASE (0.5) and nodeSizeHigh to MAX_SCALE (2.0), so
	 * SCALE_RANGE is 1.5.
	 */
	private final double MAX_SCALE = 2;
	private final double SCALE_BASE = 0.5;
	private final double SCALE_RANGE = MAX_SCALE - SCALE_BASE;

	/**
	 * Same index as COLOR_OUT_PORT; color values are forwarded on this port.
	 */
	private static final int OUTPUT_PORT_INDEX = 2;

	private static final int INPUT_SIZE_PORT = 1;

	private static final int MARGIN = 10;

	private static final int DEFAULT_COL_WIDTH = 60;

	private static final int DEFAULT_ROW_HEIGHT = 60;

	/**
	 * Eight entries, matching DEFAULT_NUMBER_CELL_COLORS.
	 */
	private static Color[] DEFAULT_PALETTE = new Color[] { Color.black,
			Color.red, Color.yellow, Color.green, Color.cyan, Color.blue,
			Color.magenta, Color.white };

	private static final boolean DEFAULT_FLAG = false;

	private static final Color[] DEFAULT_COLORS = DEFAULT_PALETTE;

	private static final String EMPTY_STRING = "";

	public double startValue = 0;
	private String cellColorsText = EMPTY_STRING;
	/**
	 * clone gives each instance its own array, so replacing an element here leaves the static
	 * default unchanged.
	 */
	Color[] cellColors = DEFAULT_COLORS.clone();
	private double cellColorLow, cellColorHigh;
	private int numberCellColors = DEFAULT_NUMBER_CELL_COLORS;
	private boolean varyNodeSize = DEFAULT_FLAG;
	ColorLegend legend;

	/**
	 * The counts are ignored; the array order matches the port constants 0, 1 and 2.
	 */
	public static String[] LABELS(Integer in_count, Integer out_count) {
		return new String[] { "NodeColorIn", "NodeSizeIn", "NodeColorOut" };
	}

	/**
	 * The two input ports that fillValues writes.
	 */
	public static final int[] DEFAULT_PORTS = { COLOR_IN_PORT, SIZE_IN_PORT };
	int rows = DEFAULT_ROWS;
	int cols = DEFAULT_COLS;
	/**
	 * The grid shape as it was before the last setCols call; handleCommand compares against these
	 * to decide whether stored initial values must be cleared.
	 */
	private int savedRows = rows;
	private int savedCols = cols;
	int colWidth = DEFAULT_COL_WIDTH;
	int rowHeight = DEFAULT_ROW_HEIGHT;
	/**
	 * The cell size before the last load or dialog edit; handleCommand compares against these to
	 * decide whether to relayout.
	 */
	private int oldColWidth;
	private int oldRowHeight;
	int nodeCount = 0;
	int nodeSizeLow = MIN_NODE_SIZE;
	private int nodeSizeHigh = DEFAULT_NODE_SIZE_HI;
	/**
	 * scaleFor divides by this, so it is recomputed whenever either size bound changes.
	 */
	int nodeSizeRange = nodeSizeHigh - nodeSizeLow;
	/**
	 * Whitespace-separated triples "row col value" that parseCellData replays as initial node
	 * colors.
	 */
	private String initialValue = "";
	private NetRasterView rasterView;
	/**
	 * Raw Vector of Node objects from the NODES query; MainPanel iterates it to draw edges.
	 */
	Vector nodes;

	/**
	 * Builds a new component: initProperties first seeds every property key with a default, and
	 * reload runs last so the grid is sized from the node count the port reports.
	 */
	public NetViewer(String id, Integer flavor, NVFrame frame) {
		super(id, flavor, frame);
		initProperties();
		loadDefaults();
		reload();
	}

	/**
	 * Builds a copy from a prototype spec; the order of calls is the same as in the other
	 * constructor, but the values are loaded from proto.
	 */
	public NetViewer(String id, Integer flavor, ComponentSpec proto, NVFrame frame) {
		super(id, flavor, proto, frame);
		initProperties();
		loadFrom(proto);
		reload();
	}

	

	/**
	 * Keys and values alternate in the array. The value key starts empty, so no initial cell
	 * values exist. The palette is stored as text that parseCellData later reads back as r, g, b
	 * integer triples. Column width and row height are not seeded, so loadProperties falls back to
	 * their defaults.
	 */
	private void initProperties() {
		setProperties(new String[] { KEY_ROWS, Integer.toString(rows), KEY_COLS,
				Integer.toString(cols), KEY_CONSTANT,
				Boolean.toString(DEFAULT_CONSTANT), KEY_VALUE, "",
				KEY_CELL_COLOR_LOW, Double.toString(MIN_VALUE),
				KEY_CELL_COLOR_HIGH, Double.toString(MAX_VALUE),
				KEY_CELL_COLORS, Convert.colorsToString(cellColors), KEY_START,
				Double.toString(MIN_START), KEY_NODE_SIZING,
				Boolean.toString(varyNodeSize), KEY_NODE_SIZE_LO,
				Integer.toString(nodeSizeLow), KEY_NODE_SIZE_HI,
				Integer.toString(nodeSizeHigh), KEY_NUMBER_CELL_COLORS,
				Integer.toString(DEFAULT_NUMBER_CELL_COLORS) });
		setCommands(new String[] { "Properties..." });
	}

	/**
	 * Reads the stored properties into fields. If either rows or cols fails to parse, both revert
	 * to their defaults.
	 */
	public void loadProperties() {
		setLabels(LABELS(getInputCount(), getOutputCount()));

		initialValue = getProperty(KEY_VALUE);
		cellColorsText = getProperty(KEY_CELL_COLORS);
		try {
			rows = getIntProperty(KEY_ROWS);
			cols = getIntProperty(KEY_COLS);
		} catch (Exception e) {
			rows = DEFAULT_ROWS;
			cols = DEFAULT_COLS;
		}

		// A failure on any read in this block skips every read after it. For example, a bad
		// cell_color_low leaves the start value, the node sizing flag, the size bounds and
		// nodeSizeRange at their previous values.
		try {
			numberCellColors = getIntProperty(KEY_NUMBER_CELL_COLORS);
			cellColorLow = getDoubleProperty(KEY_CELL_COLOR_LOW);
			cellColorHigh = getDoubleProperty(KEY_CELL_COLOR_HIGH);
			startValue = doubleOrDefault(KEY_START, Double.valueOf(MIN_START));
			varyNodeSize = booleanOrDefault(KEY_NODE_SIZING, DEFAULT_FLAG);
			nodeSizeLow = intOrDefault(KEY_NODE_SIZE_LO, MIN_NODE_SIZE);
			nodeSizeHigh = intOrDefault(KEY_NODE_SIZE_HI, DEFAULT_NODE_SIZE_HI);
			nodeSizeRange = nodeSizeHigh - nodeSizeLow;
		} catch (Exception e) {
		}

		// Records the cell size in effect before this load, the same fields handleCommand compares
		// to decide on relayout.
		oldColWidth = colWidth;
		oldRowHeight = rowHeight;

		try {
			colWidth = getIntProperty(KEY_COL_WIDTH);
		} catch (Exception e) {
			colWidth = DEFAULT_COL_WIDTH;
		}

		try {
			rowHeight = getIntProperty(KEY_ROW_HEIGHT);
		} catch (Exception e) {
			rowHeight = DEFAULT_ROW_HEIGHT;
		}

		setPortMode(2, 2);

		// The palette text must be parsed before the legend is built, because the legend takes the
		// parsed cellColors.
		parseCellData(initialValue, cellColorsText);
		legend = new ColorLegend(cellColors, cellColorLow,
				cellColorHigh, numberCellColors);
	}

	public int getInputCount() {
		return 2;
	}

	public int getOutputCount() {
		return 1;
	}

	public double getDefaultValue(int port) {
		return 0d;
	}

	/**
	 * When the component is constant, every outgoing value is forced to 0.0; the envelope is still
	 * passed through unchanged.
	 */
	@Override
	protected void sendOutput(int port, double v, State state, Object envelope) {
		super.sendOutput(port, isConstant() ? 0.0 : v, state,
				envelope);
	}

	/**
	 * Applies the same constant override to values requested through this component.
	 */
	@Override
	public Object requestValue(double value, int port, State state) {
		return super.requestValue(isConstant() ? 0.0 : value, port,
				state);
	}

	/**
	 * Row count is the ceiling of nodes over columns: 10 nodes in 3 columns gives 10/3 = 3 plus 1
	 * for the remainder, so 4 rows; zero nodes still gives 1 row. The view is rebuilt before
	 * values are fetched so updateNode writes into the new panels, and the stored initial values
	 * are replayed last, overriding fetched values for the cells they list.
	 */
	@Override
	public void reload() {
		nodeCount = getNodeCount();
		nodes = getNodes();
		rows = (nodeCount == 0) ? 1 : nodeCount / cols
				+ ((nodeCount % cols > 0) ? 1 : 0);
		setGrid(rows, cols);
		if (rasterView != null)
			rasterView.rebuild();
		// fetch initial values
		for (int i = 0; i < nodeCount; i++) {
			// The shared nodeState is re-keyed for each node, so fetchValue asks for that node's
			// current value; a null or non-Double reply counts as 0.0.
			nodeState.setKey(Integer.valueOf(i));
			int port = COLOR_IN_PORT;
			Object env = fetchValue(0.0, port, nodeState);
			double stateValue = (env == null ? 0.0 : env instanceof Double ? ((Double) env)
					.doubleValue() : 0.0);
			updateNode(port, Double.valueOf(stateValue), nodeState);
			// Size values are fetched only when node sizing is on; otherwise updateNode would drop
			// them anyway.
			if (varyNodeSize) {
				port = SIZE_IN_PORT;
				env = fetchValue(0.0, port, nodeState);
				double sizeValue = (env == null ? 0.0 : env instanceof Double ? ((Double) env)
						.doubleValue() : 0.0);
				updateNode(port, Double.valueOf(sizeValue), nodeState);
			}
		}
		// load initial values
		parseCellData(initialValue, cellColorsText);
	}

	/**
	 * Size values are dropped unless node sizing is on. Color values are forwarded on the output
	 * port with zeroValue as the number and the color value as the envelope. The view is touched
	 * only if it exists and the key is set. Math.rint rounds half to even, so 2.5 becomes 2 and
	 * 3.5 becomes 4.
	 */
	public void updateNode(int port, Double value, State nodeState) {

		if (port == SIZE_IN_PORT && !varyNodeSize) {
			return;
		}

		if (port == COLOR_IN_PORT)
			sendOutput(OUTPUT_PORT_INDEX, zeroValue, nodeState,
					value);

		// The cast requires the key to be an Integer node index, as set by reload, handleEvent and
		// parseCellData.
		Integer j = (Integer) nodeState.getKey();
		if (value != null && rasterView != null && j != null) {
			if (port == COLOR_IN_PORT) {
				rasterView.setCellValue(j
						.intValue(), (int) Math.rint(value
						.doubleValue()));
			} else {
				rasterView.setNodeScale(j,
						(int) Math.rint(value));
			}
		}
	}

	/**
	 * Wraps the port event in a DisplayEvent from this component and publishes it on the event
	 * bus.
	 */
	public void publishEvent(PortEvent pe, int port) {
		eventBus.publish(new DisplayEvent(this, port,
				pe));
	}

	public void refresh() {
		reload();
	}

	/**
	 * Node count is obtained by sending a NODE_COUNT query state through the color input port; a
	 * null reply means 0 nodes.
	 */
	public Integer getNodeCount() {
		State state = State
				.forQuery(StateQuery.NODE_COUNT);
		Integer count = (Integer) fetchValue(zeroValue, COLOR_IN_PORT,
				state);
		return ((count == null) ? 0 : count.intValue());
	}

	/**
	 * A null reply becomes an empty Vector, so MainPanel can always iterate the result.
	 */
	public Vector getNodes() {
		State state = State
				.forQuery(StateQuery.NODES);
		Vector vec = (Vector) fetchValue(zeroValue, COLOR_IN_PORT,
				state);
		return ((vec == null) ? new Vector() : vec);
	}

	/**
	 * Writes the same value to both input ports.
	 */
	public void fillValues(double value) {
		fillPorts(value, DEFAULT_PORTS);
	}

	/**
	 * Only the color and size ports are handled; events on any other port are ignored. The
	 * envelope's key becomes the node index for updateNode.
	 */
	public void handleEvent(int port, Object envelope, boolean isString) {
		Envelope evt = (Envelope) envelope;
		switch (port) {
		case COLOR_IN_PORT:
		case SIZE_IN_PORT:
			nodeState.setKey(evt.getKey());
			updateNode(port, Convert.toDouble(evt.value),
					nodeState);
			break;
		}
	}

	/**
	 * Command 0 opens the Properties dialog. Command 1 clears the stored initial values
	 * unconditionally and reloads.
	 */
	public void handleCommand(int id) {
		switch (id) {
		case 0: {
			// The column spinner allows 1 to 1000 columns.
			SpinnerNumberModel rowsModel = new SpinnerNumberModel(rows, 1,
					1000, 1);
			JSpinner rowsNumber = new JSpinner(rowsModel);
			SpinnerNumberModel colsModel = new SpinnerNumberModel(cols, 1,
					1000, 1);
			JSpinner colsNumber = new JSpinner(colsModel);
			JTextField rowHeightText = new JTextField(5);
			JTextField colWidthText = new JTextField(5);
			JCheckBox nodeSizeCheck = new JCheckBox();
			JTextField nodeSizeLoText = new JTextField(5);
			JTextField nodeSizeHiText = new JTextField(5);
			JTextField startingValueText = new JTextField(5);
			JLabel colsLabel = new JLabel("Cols");
			JLabel rowHeightLabel = new JLabel("Row Height");
			JLabel colWidthLabel = new JLabel("Col Width");
			JLabel startingValueLabel = new JLabel("Init. Node Value");
			JLabel nodeSizeCheckLabel = new JLabel("Vary Node Size?");
			JLabel nodeSizeLoLabel = new JLabel("Small Node Value");
			JLabel nodeSizeHiLabel = new JLabel("Large Node Value");
			JCheckBox constantCheck = new JCheckBox("Constant");
			JPanel pane1 = new JPanel();
			pane1.setLayout(new GridLayout(0, 2, 5, 0));
			pane1.add(colsLabel);
			pane1.add(colsNumber);
			pane1.add(rowHeightLabel);
			pane1.add(rowHeightText);
			pane1.add(colWidthLabel);
			pane1.add(colWidthText);
			pane1.add(startingValueLabel);
			pane1.add(startingValueText);
			pane1.add(nodeSizeCheckLabel);
			pane1.add(nodeSizeCheck);
			pane1.add(nodeSizeLoLabel);
			pane1.add(nodeSizeLoText);
			pane1.add(nodeSizeHiLabel);
			pane1.add(nodeSizeHiText);
			pane1.add(constantCheck);
			rowsNumber.setValue(rows);
			rowHeightText.setText(Integer.toString(rowHeight));
			colWidthText.setText(Integer.toString(colWidth));
			startingValueText.setText(Nova.numberFormat.format(startValue));
			nodeSizeCheck.setSelected(varyNodeSize);
			nodeSizeLoText.setText(Integer.toString(nodeSizeLow));
			nodeSizeHiText.setText(Integer.toString(nodeSizeHigh));
			constantCheck.setSelected(isConstant());
			Box hbox = Box.createHorizontalBox();
			hbox.add(pane1);
			Box vbox = Box.createVerticalBox();
			vbox.add(hbox);
			JPanel jp = new JPanel();
			jp.setLayout(new BorderLayout());
			JPanel maincell = new JPanel();
			jp.add(maincell, BorderLayout.CENTER);
			maincell.add(vbox);
			// A fresh legend labelled "Node" is shown in the dialog; its palette and bounds are
			// read back only after OK.
			legend = new ColorLegend(cellColors, cellColorLow,
					cellColorHigh, numberCellColors, "Node");
			JPanel legendPanel = new JPanel();
			legendPanel.add(legend);
			maincell.add(legendPanel, BorderLayout.EAST);

			int option = JOptionPane.showConfirmDialog(dialogParent(), jp, "Properties",
					JOptionPane.OK_CANCEL_OPTION);

			// Only OK applies the edits. Cancel and closing the window both abort.
			if (option != JOptionPane.OK_OPTION) {
				break;
			}
			try {
				// The palette, color count and value bounds are taken from the legend as the user
				// left them.
				cellColors = legend.getPalette().getColors();
				numberCellColors = legend.getPalette().getCount();
				cellColorLow = legend.getLow();
				cellColorHigh = legend.getHigh();
				// setCols runs before any text field is read; it records savedRows and savedCols
				// and recomputes rows from the node count.
				setCols(((Integer) colsNumber.getValue()).intValue());
				varyNodeSize = nodeSizeCheck.isSelected();
				setConstant(constantCheck.isSelected());
				oldColWidth = colWidth;
				oldRowHeight = rowHeight;
				// Each text field is parsed in its own try block, so one bad entry leaves only
				// that field at its old value while the others still apply.
				try {
					colWidth = Integer.parseInt(colWidthText.getText());
				} catch (Exception e5) {
				}
				try {
					rowHeight = Integer.parseInt(rowHeightText.getText());
				} catch (Exception e6) {
				}
				try {
					nodeSizeLow = Integer.parseInt(nodeSizeLoText.getText());
				} catch (Exception e6) {
				}
				try {
					nodeSizeHigh = Integer.parseInt(nodeSizeHiText.getText());
				} catch (Exception e6) {
				}
				try {
					startValue = Nova.numberFormat.parse(
							startingValueText.getText()).doubleValue();
				} catch (Exception e6) {
				}
				// Recomputed after both bounds may have changed.
				nodeSizeRange = nodeSizeHigh - nodeSizeLow;
				setProperty(KEY_CELL_COLORS, Convert.colorsToString(cellColors));
				// Re-read from the property, so the parseCellData call inside reload uses the new
				// palette text.
				cellColorsText = getProperty(KEY_CELL_COLORS);
				setProperty(KEY_NUMBER_CELL_COLORS,
						Integer.valueOf(numberCellColors));
				setProperty(KEY_CELL_COLOR_LOW, Double.valueOf(cellColorLow));
				setProperty(KEY_CELL_COLOR_HIGH, Double.valueOf(cellColorHigh));
				setProperty(KEY_ROW_HEIGHT, Integer.toString(rowHeight));
				setProperty(KEY_COL_WIDTH, Integer.toString(colWidth));
				setProperty(KEY_ROWS, Integer.toString(rows));
				setProperty(KEY_COLS, Integer.toString(cols));
				setProperty(KEY_NODE_SIZING, Boolean.toString(varyNodeSize));
				setProperty(KEY_NODE_SIZE_LO, Integer.toString(nodeSizeLow));
				setProperty(KEY_NODE_SIZE_HI, Integer.toString(nodeSizeHigh));
				setProperty(KEY_START, Double.toString(startValue));

			} catch (NumberFormatException e) {
				JOptionPane.showInternalMessageDialog(dialogParent(),
						"Number Format Error", "Error",
						JOptionPane.ERROR_MESSAGE);
			} catch (ParseException e) {
				JOptionPane.showInternalMessageDialog(dialogParent(),
						"Number Format Error", "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			// Stored initial values are cleared when the grid shape changed; relayout is told
			// whether the cell size changed.
			resetValue(rows != savedRows || cols != savedCols);
			relayout(colWidth != oldColWidth
					|| rowHeight != oldRowHeight);
			break;
		}
		case 1: // reset nodes
			resetValue(true);
			break;
		}
	}

	/**
	 * A constant component keeps its stored initial values unless the caller asks for a full
	 * reset. In every case the grid is then reloaded.
	 */
	private void resetValue(boolean all) {
		if (!isConstant() || all) {
			initialValue = "";
			setProperty(KEY_VALUE, initialValue);
		}
		reload();
	}

	/**
	 * Uses the same ceiling formula as reload: 7 nodes in 2 columns gives 3 plus 1, so 4 rows. The
	 * saved shape is updated even when the column count is unchanged, so a later comparison
	 * reports no change.
	 */
	public void setCols(int newCols) {
		// The shape before this call, so handleCommand can tell whether it changed.
		savedRows = rows;
		savedCols = cols;
		if (cols == newCols) {
			return;
		}
		this.cols = newCols;
		// The count is queried fresh from the port rather than taken from nodeCount.
		int count = getNodeCount();
		rows = count == 0 ? 1 : count / cols + ((count % cols > 0) ? 1 : 0);
		setProperties(new String[] { KEY_ROWS, Integer.toString(rows),
				KEY_COLS, Integer.toString(cols) });
	}

	/**
	 * A missing constant property counts as false.
	 */
	public boolean isConstant() {
		return (getProperty(KEY_CONSTANT) == null) ? DEFAULT_CONSTANT
				: getBooleanProperty(KEY_CONSTANT).booleanValue();
	}

	public void setConstant(boolean b) {
		setProperty(KEY_CONSTANT, Boolean.valueOf(b));
	}

	public String getDisplayName() {
		return "NetViewer";
	}

	public Integer getFlavor() {
		return FLAVOR;
	}

	/**
	 * The canvas is the grid plus 44 pixels each way: with 3 columns and 4 rows of 60, that is 224
	 * by 284.
	 */
	public Dimension getCanvasSize() {
		return new Dimension(colWidth * cols + 40 + 4, rowHeight * rows + 40
				+ 4);
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Cell data is read as triples "row col value", and each triple sets a node's color through
	 * updateNode. With 3 columns, "1 2 50" sets node 1*3+2 = 5 to 50. A triple with a non-numeric
	 * token is skipped. Color data is read as r, g, b integer triples, and the result replaces
	 * cellColors whenever colorData is not null.
	 */
	private void parseCellData(String cellData, String colorData) {
		Color c = null;
		if (cellData != null) {
			StringTokenizer iterator = new StringTokenizer(cellData);
			while (iterator.hasMoreElements()) {
				String is = iterator.nextToken();
				String js = iterator.nextToken();
				String cs = iterator.nextToken();
				try {
					int i = Integer.parseInt(is);
					int j = Integer.parseInt(js);
					// updateNode takes the node index; row-major, as indexToCell reads it.
					nodeState.setKey(Integer.valueOf(i * cols + j));
					// show initial value
					updateNode(COLOR_IN_PORT,
							Double.valueOf(Double.parseDouble(cs)), nodeState);
				} catch (NumberFormatException e) {
				}
			}
		}
		if (colorData != null) {
			Vector colorVector = new Vector();
			StringTokenizer tokenizer = new StringTokenizer(colorData, " ,");
			while (tokenizer.hasMoreElements()) {
				int r = Integer.parseInt(tokenizer.nextToken());
				int g = Integer.parseInt(tokenizer.nextToken());
				int b = Integer.parseInt(tokenizer.nextToken());
				colorVector.add(new Color(r, g, b));
			}
			cellColors = (Color[]) colorVector
					.toArray(new Color[colorVector.size()]);
		}
		// Repaints once, after both the cell values and the palette have been applied.
		if (rasterView != null) {
			rasterView.repaint();
		}
	}

	/**
	 * Keeps the view so reload and updateNode can reach it; until a view is created, updateNode
	 * changes no cells.
	 */
	public PanelView createRasterView(ViewHost parent) {
		rasterView = new NetRasterView(this, parent);
		return rasterView;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Splits the index row-major into (row, column): index 7 with 3 columns gives (2, 1).
	 */
	public IntPair indexToCell(Integer i) {
		return new IntPair(i.intValue() / cols, i
				.intValue() % cols);
	}

	public View createView(ViewHost parent) {
		return createRasterView(parent);
	}

	/**
	 * Holds the node panels in a grid and draws the edges in paintComponent, which Swing runs
	 * before painting the child node panels.
	 */
	class MainPanel extends JPanel {
		int rowCount, colCount;
		public NetDraw draw;

		public MainPanel(int rowCount, int colCount) {
			super();
			setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN,
					MARGIN));
			this.rowCount = rowCount;
			this.colCount = colCount;
			draw = new NetDraw(rowCount, colCount);
		}

		public void setPanels(NodePanel[][] panels) {
			draw.setPanels(panels);
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Each node in the list gets one drawEdge call for every neighbour in its keySetOut.
			for (Iterator i = nodes.iterator(); i.hasNext();) {
				Node node = (Node) i.next();
				int index1 = node.c;
				for (Iterator j = node.keySetOut().iterator(); j.hasNext();) {
					Node next = (Node) j.next();
					int index2 = next.c;
					draw.drawEdge(g, index1, index2);
				}
			}
		}

	}

	/**
	 * Pixel geometry for edges and arrowheads. Coordinates come from the outer colWidth and
	 * rowHeight plus MARGIN; the stored counts are not used in the drawing.
	 */
	class NetDraw {

		public static final int LINE_STEP = 1;
		public int rowCount;
		public int colCount;
		public NodePanel[][] panels;

		public NetDraw(int rowCount, int colCount) {
			this.rowCount = rowCount;
			this.colCount = colCount;
		}

		public void setPanels(NodePanel[][] panels) {
			this.panels = panels;
		}

		/**
		 * Returns (y, x): the first value is vertical and the second horizontal. For row 1, column
		 * 2 with 60-pixel cells, y = 10+60+30 = 100 and x = 10+120+30 = 160.
		 */
		public IntPair centerOf(int row, int col) {
			return new IntPair(MARGIN + row * rowHeight + rowHeight
					/ 2, MARGIN + col * colWidth + colWidth / 2);
		}

		public IntPair centerOfCell(IntPair cell) {
			return centerOf(cell.getFirst(), cell.getSecond());
		}

		public IntPair centerOfNode(int index) {
			return centerOfCell(indexToCell(Integer.valueOf(index)));
		}

		/**
		 * Cells that touch, including diagonally, get a straight center-to-center line and an
		 * arrowhead on the target oval. Cells further apart get a five-segment route: a horizontal
		 * run out of the source, a vertical drop to a routing level, a horizontal run, a vertical
		 * run to the target's center height, and a horizontal run into the target with a left-side
		 * arrowhead. A node linked to itself gets a zero-length line and no arrow.
		 */
		public void drawEdge(Graphics g, int index1, int index2) {
			IntPair fromCell = indexToCell(Integer.valueOf(index1));
			IntPair toCell = indexToCell(Integer.valueOf(index2));
			IntPair fromCenter = centerOfCell(fromCell);
			IntPair toCenter = centerOfCell(toCell);
			int fromCol = fromCell.getSecond();
			int fromRow = fromCell.getFirst();
			int toCol = toCell.getSecond();
			int toRow = toCell.getFirst();
			int x1 = fromCenter.getSecond();
			int y1 = fromCenter.getFirst();

			int x2 = toCenter.getSecond();
			int y2 = toCenter.getFirst();

			int dc = Math.abs(fromCol - toCol);
			int dr = Math.abs(fromRow - toRow);

			// adjacent nodes
			if (dc <= 1 && dr <= 1) {
				g.drawLine(x1, y1, x2, y2);
				// Arrows
				if (fromCol == toCol && toRow == fromRow + 1) {
					drawArrowNorth(g, toRow, toCol);
				} else if (fromCol == toCol && toRow == fromRow - 1) {
					drawArrowSouth(g, toRow, toCol);
				} else if (fromCol == toCol - 1 && fromRow == toRow) {
					drawArrowWest(g, toRow, toCol);
				} else if (fromCol == toCol + 1 && fromRow == toRow) {
					drawArrowEast(g, toRow, toCol);
				} else if (fromCol == toCol - 1 && fromRow == toRow + 1) {
					drawArrowSouthWest(g, toRow, toCol);
				} else if (fromCol == toCol + 1 && fromRow == toRow - 1) {
					drawArrowNorthEast(g, toRow, toCol);
				} else if (fromCol == toCol - 1 && fromRow == toRow - 1) {
					drawArrowNorthWest(g, toRow, toCol);
				} else if (fromCol == toCol + 1 && fromRow == toRow + 1) {
					drawArrowSouthEast(g, toRow, toCol);
				}
			} else {
				// non-adjacent nodes: route the edge around the cells
				int startOffset = panels[fromCell.getFirst()][fromCell
						.getSecond()].getLabelX();
				// The label offsets clear the oval, and the LINE_STEP terms shift each route by
				// one pixel per row or column so parallel routes don't overlap.
				int endOffset = panels[toCell.getFirst()][toCell.getSecond()].getLabelX();
				int yOffset = panels[toCell.getFirst()][toCell.getSecond()].getLabelY();
				int startDrop = x1 + startOffset + (LINE_STEP * fromRow);
				int endDrop = x2 - (endOffset + (LINE_STEP * toRow));
				// The routing level is chosen by where the target lies. If the target row is
				// above, the level sits below the target center; if it is below, the level sits
				// above. For the same row with the target to the right, it is the target's center
				// height; with the target to the left, it goes below or above depending on whether
				// the source column is even.
				int bottom = ((toRow < fromRow) ? y2 + yOffset + (LINE_STEP * toCol)
						: ((toRow > fromRow) ? y2 - yOffset + (LINE_STEP * toCol)
								: ((fromCol < toCol) ? y2
										: ((fromCol % 2 == 0) ? y2 + yOffset
												+ (LINE_STEP * toCol) : y2 - yOffset
												+ (LINE_STEP * toCol)))));
				g.drawLine(x1, y1, startDrop, y1);
				g.drawLine(startDrop, y1, startDrop, bottom);
				g.drawLine(startDrop, bottom, endDrop, bottom);
				g.drawLine(endDrop, bottom, endDrop, y2);
				g.drawLine(endDrop, y2, x2, y2);
				drawArrowWest(g, toRow, toCol);

			}
		}

		/**
		 * The tip is one pixel inside the top of the target oval, with a base 6 pixels above it
		 * and 12 pixels wide.
		 */
		public void drawArrowNorth(Graphics g, int row, int col) {
			int y = MARGIN + row * rowHeight + panels[row][col].getTop() + 1;
			int x = MARGIN + col * colWidth + colWidth / 2;
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x - 6;
			xc[2] = x + 6;
			yc[0] = y;
			yc[1] = y - 6;
			yc[2] = y - 6;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is one pixel inside the bottom of the oval, with the base 6 pixels below it.
		 */
		public void drawArrowSouth(Graphics g, int row, int col) {
			int y = MARGIN + row * rowHeight + panels[row][col].getBottom() - 1;
			int x = MARGIN + col * colWidth + colWidth / 2;
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x - 6;
			xc[2] = x + 6;
			yc[0] = y;
			yc[1] = y + 6;
			yc[2] = y + 6;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is one pixel right of the oval's left edge, with the base 6 pixels to its left.
		 */
		public void drawArrowWest(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getLeft() + 1;
			int y = MARGIN + row * rowHeight + rowHeight / 2;
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x - 6;
			xc[2] = x - 6;
			yc[0] = y;
			yc[1] = y + 6;
			yc[2] = y - 6;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is one pixel right of the oval's right edge, with the base 6 pixels further
		 * right.
		 */
		public void drawArrowEast(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getRight() + 1;
			int y = MARGIN + row * rowHeight + rowHeight / 2;
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x + 6;
			xc[2] = x + 6;
			yc[0] = y;
			yc[1] = y + 6;
			yc[2] = y - 6;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * Diagonal tips are moved in from a corner of the oval's bounding box by half of
		 * arrowInset times the oval size. For a 24-pixel oval that is (int)(0.293*24) = 7, halved
		 * to 3 pixels.
		 */
		public void drawArrowSouthWest(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getLeft()
					+ panels[row][col].getArrowOffsetX();
			int y = MARGIN + row * rowHeight + panels[row][col].getBottom()
					- panels[row][col].getArrowOffsetY();
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x - 8;
			xc[2] = x;
			yc[0] = y;
			yc[1] = y;
			yc[2] = y + 8;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is inset from the top-right corner of the oval's box, and the arrowhead's legs
		 * run 9 pixels right and 9 up.
		 */
		public void drawArrowNorthEast(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getRight()
					- panels[row][col].getArrowOffsetX();
			int y = MARGIN + row * rowHeight + panels[row][col].getTop()
					+ panels[row][col].getArrowOffsetY();
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x + 9;
			xc[2] = x;
			yc[0] = y;
			yc[1] = y;
			yc[2] = y - 9;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is inset from the top-left corner, with legs running 9 pixels up and 9 left.
		 */
		public void drawArrowNorthWest(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getLeft()
					+ panels[row][col].getArrowOffsetX();
			int y = MARGIN + row * rowHeight + panels[row][col].getTop()
					+ panels[row][col].getArrowOffsetY();
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x;
			xc[2] = x - 9;
			yc[0] = y;
			yc[1] = y - 9;
			yc[2] = y;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

		/**
		 * The tip is inset from the bottom-right corner, with legs running 8 pixels down and 8
		 * right.
		 */
		public void drawArrowSouthEast(Graphics g, int row, int col) {
			int x = MARGIN + col * colWidth + panels[row][col].getRight()
					- panels[row][col].getArrowOffsetX();
			int y = MARGIN + row * rowHeight + panels[row][col].getBottom()
					- panels[row][col].getArrowOffsetY();
			int[] xc = new int[3];
			int[] yc = new int[3];
			xc[0] = x;
			xc[1] = x;
			xc[2] = x + 8;
			yc[0] = y;
			yc[1] = y + 8;
			yc[2] = y;
			Polygon arrowPoly = new Polygon(xc, yc, 3);
			g.fillPolygon(arrowPoly);
		}

	}

	/**
	 * Reads the outer nodeCount, rows and cols. With zero nodes, rebuild leaves only an empty
	 * bordered panel and keeps the previous mainPanel and nodePanels.
	 */
	public class NetRasterView extends PanelView {

		private static final int INITIAL_VALUE = 0;
		/**
		 * One value per grid slot after buildPanels; setCellValue ignores any index outside this
		 * array, so it does nothing before the first build.
		 */
		private int[] cellValues = new int[0];
		private MainPanel mainPanel;
		private NodePanel[][] nodePanels;
		int lastNode = -1;

		public NetRasterView(NetViewer host, ViewHost parent) {
			super(parent, true);
			rebuild();
		}

		/**
		 * Clears all children first, so repeated rebuilds replace the panels rather than adding to
		 * them.
		 */
		public void rebuild() {
			removeAll();
			setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN),
					BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
			if (nodeCount == 0) {
				return;
			}
			mainPanel = new MainPanel(rows, cols);
			mainPanel.setBackground(backgroundColor);
			setLayout(new BorderLayout());
			add(mainPanel, BorderLayout.CENTER);
			buildPanels();
		}

		/**
		 * Panels are created row-major and creation stops at nodeCount, so the last row can be
		 * partly filled with null slots. With 10 nodes in 3 columns, the fourth row holds one
		 * panel.
		 */
		public void buildPanels() {
			mainPanel.setLayout(new GridLayout(0, cols, 0, 0));
			nodePanels = new NodePanel[rows][cols];
			cellValues = new int[rows * cols];
			int ni = 0;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					if (ni >= nodeCount) {
						break;
					}
					cellValues[ni] = INITIAL_VALUE;
					nodePanels[i][j] = new NodePanel(ni);
					nodePanels[i][j].setPreferredSize(new Dimension(colWidth,
							rowHeight));
					mainPanel.add(nodePanels[i][j]);
					ni++;
				}
			}
			mainPanel.setPanels(nodePanels);
			// Gives every node the color of INITIAL_VALUE before any fetched or stored value
			// arrives.
			resetCells();
			validate();
		}

		/**
		 * Stores the value, shows it as the panel's tooltip and recolors the oval through the
		 * legend.
		 */
		public void setCellValue(int index, int value) {
			if (index < 0 || index >= cellValues.length) {
				return;
			}
			cellValues[index] = value;
			IntPair c = indexToCell(Integer.valueOf(index));
			int i = c.getFirst();
			int j = c.getSecond();
			nodePanels[i][j].setToolTipText(String.format("%d", value));
			nodePanels[i][j].setFillColor(colorOf(value));
			repaint();
		}

		/**
		 * Uses the outer legend, which loadProperties and the Properties dialog replace.
		 */
		public Color colorOf(int value) {
			return legend.colorFor(value, cellColors);

		}

		public void resetCells() {
			for (int i = 0; i < nodeCount; i++) {
				setCellValue(i,
						INITIAL_VALUE);
			}
		}

		/**
		 * Maps the index to a cell in the same way as setCellValue, then sets that panel's scale.
		 */
		public void setNodeScale(int index, int value) {
			IntPair cell = indexToCell(Integer.valueOf(index));
			int i = cell.getFirst();
			int j = cell.getSecond();
			nodePanels[i][j].setScale(value);
		}

	}

	/**
	 * Paints one oval centered in its cell, sized at 0.4 times the cell times scale. With 60-pixel
	 * cells and scale 1, the oval is 24 pixels wide, spanning left 18 to right 42 and top 18 to
	 * bottom 42.
	 */
	class NodePanel extends JPanel {

		public double scale = 1;
		public int index;
		private Color fillColor;
		private double sizeRatio = 0.4;
		/**
		 * 1 minus sin 45°, about 0.293: the fraction of the box between a corner and the oval's
		 * edge along the diagonal.
		 */
		private double arrowInset = 1
				- Math.sin(Math.PI / 4);
		/**
		 * Copy of the value tooltip, so NodeMouse can restore it after showing region names.
		 */
		String tooltipText = "";

		public NodePanel(int index) {
			super(true);
			this.index = index;
			NodeMouse listener = new NodeMouse();
			addMouseListener(listener);
			addMouseMotionListener(listener);
		}

		/**
		 * Paints only the oval, without calling super, and restores the previous graphics color
		 * afterwards.
		 */
		@Override
		public void paintComponent(Graphics g) {
			Color color = g.getColor();
			g.setColor(fillColor);
			g.fillOval(getLeft(), getTop(), getNodeWidth(), getNodeHeight());
			g.setColor(color);
		}

		/**
		 * Records the text before setting it, so that NodeMouse's calls to the superclass tooltip
		 * method leave this copy untouched.
		 */
		@Override
		public void setToolTipText(String text) {
			tooltipText = text;
			super.setToolTipText(text);
		}

		public int getNodeWidth() {
			return (int) (sizeRatio * scale * colWidth);
		}

		public int getNodeHeight() {
			return (int) (sizeRatio * scale * rowHeight);
		}

		public int getLeft() {
			return (colWidth - getNodeWidth()) / 2;
		}

		public int getBottom() {
			return (rowHeight + getNodeHeight()) / 2;
		}

		public int getRight() {
			return (colWidth + getNodeWidth()) / 2;
		}

		public int getTop() {
			return (rowHeight - getNodeHeight()) / 2;
		}

		public int getArrowOffsetX() {
			return (int) (arrowInset * getNodeWidth()) / 2;
		}

		public int getArrowOffsetY() {
			return (int) (arrowInset * getNodeHeight()) / 2;
		}

		/**
		 * Half the oval width plus 8 pixels; drawEdge uses it as the horizontal clearance for
		 * routed edges. A 24-pixel oval gives 20.
		 */
		public int getLabelX() {
			return (getNodeWidth() / 2) + 8;
		}

		public int getLabelY() {
			return (getNodeHeight() / 2) + 3;
		}

		public void setFillColor(Color color) {
			fillColor = color;
		}

		public void setScale(int value) {
			scale = scaleFor(Double.valueOf(value));
		}

		/**
		 * The scale is 0.5 + 1.5*(value-low)/range, clamped to between 0 and 2. With low 0 and
		 * high 100: a value of 50 gives 1.25, 200 gives 3.5 clamped to 2, and -50 gives -0.25
		 * clamped to 0.
		 */
		private double scaleFor(Double value) {
			return Math.max(0, Math.min(MAX_SCALE, SCALE_BASE + SCALE_RANGE
					* (value.doubleValue() - nodeSizeLow) / nodeSizeRange));
		}

		// Shows the hovered region; uses the plain tooltip so the stored node text is kept.
		public class NodeMouse extends MouseAdapter {

			/**
			 * Clears the tooltip on entry, so nothing shows until mouseMoved picks a region.
			 */
			@Override
			public void mouseEntered(MouseEvent e) {
				NodePanel.super.setToolTipText(null);
			}

			/**
			 * The oval's bounding box is checked first, then eight bands within 5 pixels of lines
			 * through the cell center; where bands overlap, the earlier test wins. In a 60 by 60
			 * cell, (10, 12) gives |10-12| = 2, which is "NW", and (5, 32) misses NW but lies 2
			 * from the middle row, which is "W".
			 */
			@Override
			public void mouseMoved(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// Center
				if (x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom()) {
					NodePanel.super.setToolTipText(tooltipText);
				}
				// NW
				else if (x <= colWidth / 2 && y <= rowHeight / 2
						&& Math.abs(x - y) < 5) {
					NodePanel.super.setToolTipText("NW");
				}
				// W
				else if (x <= colWidth / 2
						&& Math.abs(y - rowHeight / 2) < 5) {
					NodePanel.super.setToolTipText("W");
				}// N
				else if (y <= rowHeight / 2 && Math.abs(x - colWidth / 2) < 5) {
					NodePanel.super.setToolTipText("N");
				}
				// NE
				else if (x >= colWidth / 2 && y <= rowHeight / 2
						&& Math.abs(x - colWidth / 2 - (rowHeight / 2 - y)) < 5) {
					NodePanel.super.setToolTipText("NE");
				}
				// E
				else if (x >= colWidth / 2
						&& Math.abs(y - rowHeight / 2) < 5) {
					NodePanel.super.setToolTipText("E");
				}
				// SE
				else if (x >= colWidth / 2 && y >= rowHeight / 2
						&& Math.abs(x - colWidth / 2 - (y - rowHeight / 2)) < 5) {
					NodePanel.super.setToolTipText("SE");
				}
				// S
				else if (y >= rowHeight / 2 && Math.abs(x - colWidth / 2) < 5) {
					NodePanel.super.setToolTipText("S");
				}
				// SW
				else if (x <= colWidth / 2 && y >= rowHeight / 2
						&& Math.abs(colWidth / 2 - x - (y - rowHeight / 2)) < 5) {
					NodePanel.super.setToolTipText("SW");
				} else {
					NodePanel.super.setToolTipText(null);
				}
			}
		}
	}


}
