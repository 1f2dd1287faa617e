/*
 * Keeps a grid of numeric cells and shows them as coloured squares in a RasterView. Each cell is
 * stored through the base plugin's value store under index 1, with a CellRef row and column set as
 * the context index. Settings live in string properties: applyProperties reads them into fields,
 * and the properties dialog in handleAction writes them back. Cells change through applyData or
 * through mouse edits via setCell, and every write goes through setCellValue so the store and the
 * view stay in step. A "constant" flag makes reads and writes ignore time and keeps non-zero cells
 * as "row col value" text, which reset and fillCells replay after refilling the grid.
 */
package plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import nova.common.CellRef;
import nova.common.Context;
import nova.common.IndexedValue;
import nova.common.Payload;
import nova.visual.Descriptor;
import nova.visual.NVFrame;
import nova.visual.doc.PluginBase;
import nova.visual.util.ColorScale;
import nova.visual.util.Convert;
import nova.visual.view.DocumentView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewFrame;
import nova.visual.view.display.DisplayEvent;

public class Raster extends PluginBase {
	final static public Integer FLAVOR = Integer.valueOf(4);
	final static public int DEFAULT_INDEX = 0;
    final static public int OUTPUT_PORT = DEFAULT_INDEX;
    final static public int INPUT_PORT = 1;
	final static public int[] DEFAULT_PORTS = {0};
    final static public double ZERO_VALUE = 0.0D;
	
	private static Color[] BLACK_TO_WHITE_PALETTE = new Color[]{Color.black, Color.red, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.white};

	private static final String KEY_ROWS		        	= "rows";
	private static final String KEY_COLS		        	= "cols";
	private static final String KEY_CONSTANT		        = "constant";
	private static final String KEY_VALUE		        	= "value";
	private static final String KEY_COL_WIDTH				= "colwidth";
	private static final String KEY_ROW_HEIGHT				= "rowheight";
	private static final String KEY_CELL_COLORS		  		= "cell_colors";
	private static final String KEY_CELL_COLOR_LOW			= "cell_color_low";
	private static final String KEY_CELL_COLOR_HIGH			= "cell_color_high";
	private static final String KEY_NUMBER_CELL_COLORS		= "number_cell_colors";
	
	private static final int DEFAULT_ROWS = 3;
	private static final int DEFAULT_COLS = 3;
	private static final int DEFAULT_OFFSET = 0;
	private static final int DEFAULT_CELL_COLOR_HIGH = 100;
	private static final int DEFAULT_COLOR_COUNT = 8;
	
	private static final int DEFAULT_CELL_WIDTH = 10;
	private static final int DEFAULT_CELL_HEIGHT = 10;
	private static final int DEFAULT_MARGIN = 10;
	private static final boolean DEFAULT_CONSTANT = false;
	private static final Color DEFAULT_PALETTE[] = BLACK_TO_WHITE_PALETTE;

	private static final String  EMPTY_TEXT = "";
	
	/**
	 * The palette as text, parsed by parseSavedState into cellColors: integer red, green and blue
	 * tokens separated by spaces or commas.
	 */
	private String	 cellColorsText = EMPTY_TEXT;
	/**
	 * A clone, so changes to one node's palette leave the shared default array untouched.
	 */
	Color cellColors[] = DEFAULT_PALETTE.clone();
	
	/**
	 * The value range and colour count handed to ColorScale; they come from properties in
	 * applyProperties and from the legend after the dialog's OK.
	 */
	private double cellColorLow;
	private double cellColorHigh;
	private int colorCount = DEFAULT_COLOR_COUNT;
		
	/**
	 * Rebuilt in applyProperties and each time the dialog opens. RasterView and the mouse handler
	 * take colours, range and step from it, so it must exist before a view is built.
	 */
	ColorScale legend;
	
	int rows = DEFAULT_ROWS;
	int cols = DEFAULT_COLS;
	/**
	 * These hold the size before the last resizeGrid call. RasterView.updateLayout compares against
	 * them to decide whether to rebuild.
	 */
	int prevRows = DEFAULT_ROWS;
	int prevCols = DEFAULT_COLS;
	
	int colWidth = DEFAULT_CELL_WIDTH;
	int rowHeight = DEFAULT_CELL_HEIGHT;
	/**
	 * The cell size before the last change, compared by RasterView.updateLayout to decide whether
	 * to rebuild.
	 */
	int prevColWidth;
	int prevRowHeight;
	
	/**
	 * Null until createView runs; setCellValue and parseSavedState skip the view while it is null,
	 * and refreshView needs it set.
	 */
	private RasterView view;
	
	/**
	 * Non-zero cells as "row col value" triples, rebuilt by setCell and replayed by
	 * parseSavedState. It reaches the KEY_VALUE property only while the raster is constant.
	 */
	private String valueText = EMPTY_TEXT;
	
    /**
     * Returns the same two labels whatever counts are passed.
     */
    public static String[] LABELS(Integer numInputs, Integer numOutputs) {
    	return new String[] {"In","Out"};
    }

	public static String icon = "raster.gif";
	public static String info = "Raster Plugin";

	/**
	 * Defaults are set before initialize, and reset runs last so every cell is filled from
	 * evaluate and the saved text.
	 */
	public Raster(String name, Integer flavor, NVFrame frame) {
		super(name, flavor, frame);
		initDefaults();
        initialize();
        reset();
	}


	/**
	 * Same order as above, with load(doc) in place of initialize.
	 */
	public Raster(String name, Integer flavor, Descriptor doc, NVFrame frame) {
		super(name, flavor, doc, frame);
		initDefaults();
		load(doc);
		reset();
	}
	
	/**
	 * Seeds every property the class reads except column width and row height; when
	 * applyProperties reads either of those and gets an exception, it falls back to 10 pixels.
	 */
	public void initDefaults () {
		setProperties(new String[]{KEY_ROWS, Integer.toString(rows),
					     KEY_COLS, Integer.toString(cols), KEY_CONSTANT, Boolean.toString(DEFAULT_CONSTANT), 
					     KEY_VALUE, EMPTY_TEXT,
					     KEY_CELL_COLOR_LOW, Double.toString(ZERO_VALUE), 
					     KEY_CELL_COLOR_HIGH, Double.toString(DEFAULT_CELL_COLOR_HIGH), 
					     KEY_CELL_COLORS, Convert.colorsToString(cellColors), 
					     KEY_NUMBER_CELL_COLORS, Integer.toString(DEFAULT_COLOR_COUNT)});
		
		setMenuItems(new String[]{"Properties...", "Reset"});
	}

    /**
     * Copies properties into fields and falls back when parsing fails. If either grid size fails,
     * rows and cols both revert to 3 by 3. Width and height each revert to 10 on their own. Colour
     * count, low and high stop at the first failure and keep their old values from there on. The
     * old cell size is saved before the new one is read, for RasterView.updateLayout. The legend
     * is built last so it uses the palette that parseSavedState just parsed.
     */
    public void applyProperties() {
        setLabels(LABELS(Integer.valueOf(numInputs()), Integer.valueOf(numOutputs())));

		valueText      = getProperty(KEY_VALUE);
		cellColorsText   = getProperty(KEY_CELL_COLORS);
		
        try {
        	rows  =  getIntProperty(KEY_ROWS);
        	cols  =  getIntProperty(KEY_COLS);
		} catch (Exception e) {
			rows  = DEFAULT_ROWS;
			cols  = DEFAULT_COLS;
        }
        
        try {
        	colorCount  =  getIntProperty(KEY_NUMBER_CELL_COLORS);
			cellColorLow        =  getDoubleProperty(KEY_CELL_COLOR_LOW	    );
			cellColorHigh       =  getDoubleProperty(KEY_CELL_COLOR_HIGH	    );
		} catch (Exception e) {
		}

        prevColWidth = colWidth;
        prevRowHeight = rowHeight;
        
        try {
        	colWidth       =  getIntProperty(KEY_COL_WIDTH);
		} catch (Exception e) {
			colWidth = DEFAULT_CELL_WIDTH;
        }
        
        try {
        	rowHeight      =  getIntProperty(KEY_ROW_HEIGHT);
		} catch (Exception e) {
			rowHeight = DEFAULT_CELL_HEIGHT;
        }
        
        setGridSize(rows, cols, true);
        parseSavedState(valueText,cellColorsText);       
        
        legend = new ColorScale(cellColors, cellColorLow, cellColorHigh, colorCount);
	}
	
	/**
	 * Writes 0 into every cell. fillCells then replays the saved text on top, so saved non-zero
	 * cells come back.
	 */
	public void clear() {
		fillCells(ZERO_VALUE);
	}

	public int[] inputTypes() {
		return new int[] {FLAVOR};
	}

	public int[] outputTypes() {
		return new int[] {FLAVOR};
	}

	public int numInputs() {
		return 1;
	}

	public int numOutputs() {
		return 1;
	}

	public double defaultValue(int index) {
		return ZERO_VALUE;
	}

	public String typeName() {
		return "Raster";
	}
    public Integer flavor() {
    	return FLAVOR;
    }

    public Color nodeColor() {
        return Color.orange;
    }

    /**
     * The grid plus a 10-pixel margin on each side and 4 more pixels; with the defaults this is
     * 10*3 + 20 + 4 = 54 in each direction.
     */
    public Dimension nodeSize() {
        return new Dimension(colWidth*cols + DEFAULT_MARGIN*2 + 4, rowHeight*rows + DEFAULT_MARGIN*2+4);
    }
    
    // A constant raster ignores the time argument
    @Override
    protected void setValue(int i, double time, Context pctx, Object extra) {
    	super.setValue(i,isConstant() ? DEFAULT_OFFSET : time,pctx, extra);
    }
    
    /**
     * Reads use the same time rule as setValue, so a constant raster looks up time 0, where its
     * writes went.
     */
    @Override
    public Object getValue(double time, int i, Context pctx) {
    	return super.getValue(isConstant() ? DEFAULT_OFFSET : time, i, pctx);
    }
        
	/**
	 * Each cell gets what evaluate returns at time 0 for index 0, then the saved cells are written
	 * over them.
	 */
	@Override
	public void reset() {
		fillCells(null);
	}
	
	/**
	 * With a value, writes it into every cell. With null, evaluates each cell in turn, with that
	 * cell set as the context index first, because evaluate sees the cell only through the
	 * context. parseSavedState runs afterwards, so saved cells override the filled values.
	 */
	public void fillCells(Double value) {
		Context pctx = context;
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				CellRef ref = new CellRef(i,j);

				pctx.setIndex(ref);

				Double v = value == null ? (Double)evaluate(0D, 0, pctx) : value;
				setCellValue(v, pctx);
			}
		}

		parseSavedState(valueText,cellColorsText);
	}
	
	/**
	 * Stores the value under index 1 at the current time; setValue turns that into time 0 for a
	 * constant raster. It then mirrors the value to the view, rounded by Math.rint, which sends
	 * halves to the even neighbour: 2.5 shows as 2, 3.5 as 4, and null as 0. The cell comes from
	 * the context index, so callers set that first.
	 */
	public void setCellValue(Double value, Context pctx) {
		setValue(1, currentTime, pctx, value);
				
		CellRef ref = (CellRef)pctx.getIndex();

		if (view != null && ref != null) {
			view.setCellValue(ref.getRow(), ref.getCol(), value == null ? 0 : (int)Math.rint(value));
		}
	}
	
    /**
     * Reads each cell back at the current time and pushes its rounded value to the view; it needs
     * createView to have run.
     */
    public void refreshView() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				CellRef ref = new CellRef(i,j);

				context.setIndex(ref);

				Double value = (Double)getValue(currentTime, 1, context);
				
				view.setCellValue(ref.getRow(), ref.getCol(), value == null ? 0 : (int)Math.rint(value));
			}
		}    	
    }
    
    
    public void tick(double value) {
    	emit(value,DEFAULT_PORTS);
    }
    
    /**
     * Wraps the payload in a DisplayEvent on index 0; the port argument is not used.
     */
    public void publish(Payload value, int i) {
    	publisher.publish(new DisplayEvent(this, DEFAULT_INDEX, value));
	}	

	public void applyData(int source, Object value, boolean processed) {
		IndexedValue cell = (IndexedValue)value;
		context.setIndex(cell.getIndex());

		setCellValue(Convert.toDouble(cell.value), context);
	}

    /**
     * Action 0 opens the properties dialog and action 1 clears the saved cells and refills the
     * grid; other codes do nothing.
     */
    public void handleAction(int action) {
        switch(action) {
        case 0:
	        // Both spinners run from 1 to 1000, so this dialog cannot produce a grid with zero
	        // rows or columns.
	        final SpinnerNumberModel rowModel = new SpinnerNumberModel(rows, 1, 1000, 1);
			final JSpinner rowField = new JSpinner(rowModel);
	        final SpinnerNumberModel colModel = new SpinnerNumberModel(cols, 1, 1000, 1);
			final JSpinner colField = new JSpinner(colModel);
			
			final JTextField rowHeightField = new JTextField(5);
            final JTextField colWidthField = new JTextField(5);
            
            JLabel rowLabel = new JLabel("Rows");
            JLabel colLabel = new JLabel("Cols");
            JLabel rowHeightLabel = new JLabel("Row Height");
            JLabel colWidthLabel = new JLabel("Col Width");

            final JCheckBox constantBox = new JCheckBox("Constant");
		        
			final JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridLayout(0, 2, 5, 0));

			gridPanel.add(rowLabel);
			gridPanel.add(rowField);
			
			gridPanel.add(colLabel);
			gridPanel.add(colField);
			
			gridPanel.add(rowHeightLabel);
			gridPanel.add(rowHeightField);
			
			gridPanel.add(colWidthLabel);
			gridPanel.add(colWidthField);
			
			gridPanel.add(constantBox);
			
			rowField.setValue(rows);
            colField.setValue(cols);

			rowHeightField.setText(Integer.toString(rowHeight));
			colWidthField.setText(Integer.toString(colWidth));
			
			constantBox.setSelected(isConstant());
			
			final Box hbox = Box.createHorizontalBox();
			hbox.add(gridPanel);
			
			Box box = Box.createVerticalBox();
			box.add(hbox);

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            
            JPanel colorPanel = new JPanel();
            panel.add(colorPanel, BorderLayout.CENTER);
            colorPanel.add(box);

            // A fresh legend shows the current palette and range; after OK, the palette, count and
            // range are read back from it.
            legend = new ColorScale(cellColors,cellColorLow, cellColorHigh, colorCount);
            
            JPanel legendPanel = new JPanel();
            legendPanel.add(legend);
            colorPanel.add(legendPanel, BorderLayout.EAST);
            
            // Only OK applies the fields. Cancel and closing the window (CLOSED_OPTION) return early.
            final int res = JOptionPane.showConfirmDialog(dialogParent(), panel, "Properties", JOptionPane.OK_CANCEL_OPTION);
            if (res != JOptionPane.OK_OPTION) return;
            
            try {
            	cellColors = legend.getPalette().getColors();
            	colorCount = legend.getPalette().getCount();
            	
            	cellColorLow = legend.getLow();
            	cellColorHigh = legend.getHigh();
            	
                // Records the previous size, which resetValueText below and
                // RasterView.updateLayout compare against.
                resizeGrid(((Integer)rowField.getValue()).intValue(),((Integer)colField.getValue()).intValue());
                setConstant(constantBox.isSelected());
                
                // The old size is saved first. Text that is not an integer leaves the old size in
                // place, which then reads as no change.
                prevColWidth = colWidth;
                prevRowHeight = rowHeight;
                
                try {
                	colWidth = Integer.parseInt(colWidthField.getText());
                } catch (Exception e2) {
                }
                
                try {
                	rowHeight = Integer.parseInt(rowHeightField.getText());
                } catch (Exception e2) {
                }
                
                // cellColorsText is re-read so that the replay inside reset parses the palette
                // just chosen and not the previous one.
                setProperty(KEY_CELL_COLORS, Convert.colorsToString(cellColors));
                cellColorsText = getProperty(KEY_CELL_COLORS);
                setProperty(KEY_NUMBER_CELL_COLORS, Integer.valueOf(colorCount));
                setProperty(KEY_CELL_COLOR_LOW, Double.valueOf(cellColorLow));
                setProperty(KEY_CELL_COLOR_HIGH, Double.valueOf(cellColorHigh));
                
                setProperty(KEY_ROW_HEIGHT, Integer.toString(rowHeight));
                setProperty(KEY_COL_WIDTH, Integer.toString(colWidth));

                setProperty(KEY_ROWS, Integer.toString(rows));
                setProperty(KEY_COLS, Integer.toString(cols));
                
            } catch (NumberFormatException nfe) {
                JOptionPane.showInternalMessageDialog(dialogParent(), "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
            } catch (ParseException pe) {
                JOptionPane.showInternalMessageDialog(dialogParent(), "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
            }

            // A change in grid size always clears the saved cells; with an unchanged size they are
            // kept only for a constant raster.
            resetValueText(rows != prevRows || cols != prevCols);
            resizeView(colWidth != prevColWidth || rowHeight != prevRowHeight);
            break;

        case 1:
			// Reset from the menu always clears the saved cells, whether or not the raster is
			// constant.
			resetValueText(true);
			break;

        default:
            break;
        }
	}
    
    
	/**
	 * Clears the text and its property unless the raster is constant and force is false. It then
	 * refills the grid, which replays whatever text is left.
	 */
	private void resetValueText(boolean force) {
		if (!isConstant() || force) {
			valueText = EMPTY_TEXT;
			setProperty(KEY_VALUE, valueText);
		}

		reset();
	}

	/**
	 * The size before this call is recorded, so an unchanged size reads as no change. The view is
	 * not rebuilt here.
	 */
	public void resizeGrid(int r, int c) {
		prevRows = rows;
		prevCols = cols;
		
		if (rows == r && cols == c)
			return;

		rows = r;
		cols = c;
	}

    /**
     * A missing property reads as false.
     */
    public boolean isConstant() {
        return getProperty(KEY_CONSTANT) == null ? false : getBooleanProperty(KEY_CONSTANT).booleanValue();
    }

    public void setConstant(boolean b) {
        setProperty(KEY_CONSTANT, Boolean.valueOf(b));
    }
	
	/**
	 * Used for mouse edits. After the write, the whole grid is re-encoded, one read per cell. The
	 * property is updated only when the raster is constant; otherwise the text stays in the field
	 * alone.
	 */
	public void setCell(double value, int i, int j) {
		context.setIndex(new CellRef(i,j));
		
		setCellValue(Double.valueOf(value), context);
		
		valueText = buildValueString();

		if (isConstant()) {
			setProperty(KEY_VALUE, valueText);
		}
	}
	
	// Encodes every non-zero cell as "row col value"
	private String buildValueString() {
		StringBuffer value = new StringBuffer();
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				context.setIndex(new CellRef(i, j));

				// Each cell is read at time 0; for a constant raster that is where setValue stored
				// it.
				Object v = getValue(ZERO_VALUE, 1, context);

				if (v != null && ((Double)v).doubleValue() != ZERO_VALUE) {
					// For example, 5.0 in row 1, column 2 gives "1 2 5.000000 ", with a point in
					// any locale, as parseDouble reads it back. Zero cells are left out.
					value.append(String.format(Locale.ROOT, "%d %d %f ", i, j, (Double)v));
				}
			}
		}
		
		// trim drops the trailing space; a grid with no non-zero cells gives no triples.
		return value.toString().trim();
	}

	/**
	 * Values are read three tokens at a time as row, column and value, so the text must hold whole
	 * triples. A triple with an unparsable number is skipped, and the view ignores rows or columns
	 * outside its grid.
	 */
	private void parseSavedState(String newValue, String newCellColors) {
		if (newValue != null) {
			for (StringTokenizer st = new StringTokenizer(newValue); st.hasMoreElements();) {
				String i    = st.nextToken();
				String j    = st.nextToken();
				String b    = st.nextToken();

				try {
					context.setIndex(new CellRef(Integer.parseInt(i), Integer.parseInt(j)));
					setCellValue(Double.valueOf(Double.parseDouble(b)), context);
				} catch (NumberFormatException e) {
				}
			}
		}
		
		if (newCellColors != null) {
			Vector<Color> colors = new Vector();
			
			// Tokens split on spaces and commas and are taken as red, green and blue.
			// java.awt.Color throws for components outside 0 to 255. The parsed list replaces the
			// whole palette.
			for (StringTokenizer st = new StringTokenizer(newCellColors," ,"); st.hasMoreElements();) {
				int r = Integer.parseInt(st.nextToken());
				int g = Integer.parseInt(st.nextToken());
				int b = Integer.parseInt(st.nextToken());
				
				colors.add(new Color(r,g,b));
			}
			
			cellColors = colors.toArray(new Color[colors.size()]);
		}

		if (view != null) {
			view.repaint();
		}
	}

	/**
	 * Same formula as nodeSize.
	 */
	public   Dimension viewSize() {
		return new Dimension(colWidth*cols + DEFAULT_MARGIN*2 + 4, rowHeight*rows + DEFAULT_MARGIN*2 + 4);
	}

    /**
     * The view reads legend and cellColors while it builds, so applyProperties must have run
     * first.
     */
    public PluginView createView(ViewFrame vframe) {
        view = new RasterView(this, this, vframe);
        return view;
    }
	
	public int columnCount() {
		return cols;
	}

	
	public int rowCount() {
		return rows;
	}
	
	public void repaintView() {
		if (view != null) view.repaint();
	}

	public DocumentView makeView(ViewFrame vframe) {
		return createView(vframe);
	}
}
