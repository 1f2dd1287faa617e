/*
 * Defines a simulation plugin that shows a grid of nodes, each coloured and sized by its value and
 * joined to its neighbours by link lines. Input 0 ("In") gives each cell's value, input 1 ("Max")
 * sets the scale as Max / 50, and the inputs after them carry per-direction link flags that the
 * view reads through directionIndex. refresh pulls all inputs into the view at once, while deliver
 * pushes single cell values from packets; both go through setCellValue, which forwards the rounded
 * value to the view when one exists. Grid size and fixed-size mode live in component properties,
 * edited through the Properties menu, and the previous size is kept so the view can tell when to
 * rebuild.
 */
package plugins;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.util.EnumMap;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nova.common.UpdateEvent;
import nova.common.PacketEvent;
import nova.common.Location;
import nova.common.Direction;
import nova.common.GridPoint;
import nova.visual.NVFrame;
import nova.visual.doc.PluginComponent;
import nova.visual.ComponentSpec;
import nova.visual.util.Convert;
import nova.visual.view.RasterView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewSettings;

public class NetViewerLocal extends PluginComponent {

    public static final Integer FLAVOR = 4;
    private static final String FIXED_SIZE_KEY = "fixedsize";
    private static final String ROWS_KEY = "rows";
    private static final String COLS_KEY = "cols";

    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;
    private static final int DEFAULT_ROWS = 3;
    private static final int DEFAULT_COLS = 3;
    private static final int PORT_COUNT = 10;
    private static final int CELL_WIDTH = 60;
    private static final int CELL_HEIGHT = 60;
    private static final int NODE_WIDTH = 40;
    private static final int NODE_HEIGHT = 40;
    private static final int SPACING = 2;
    private static final int CENTER_X = CELL_WIDTH / 2;
    private static final int CENTER_Y = CELL_HEIGHT / 2;
    private static final boolean FIXED_SIZE_DEFAULT = false;
    // CONSTANTS
    final static Stroke LINK_STROKE = new BasicStroke(SPACING);
    /**
     * Raw map from each Direction to its input port index, read by NetLocalRasterView.updateLinks.
     */
    final static EnumMap directionIndex = new EnumMap(Direction.class);

    // Direction flags are read from the inputs that follow "In" and "Max"
    static {
        for (int i = 0; i < Direction.values().length; i++) {
            // Ports follow the enum's declaration order, so the first constant reads port 2, the
            // second port 3, and so on.
            directionIndex.put(Direction.values()[i], i + 2);
        }
    }

    /**
     * The labels don't depend on the counts passed in: ten inputs, followed by the single output.
     */
    public static String[] LABELS(Integer s, Integer o) {
        return new String[]{"In",
                    "Max",
                    "N",
                    "NE",
                    "E",
                    "SE",
                    "S",
                    "SW",
                    "W",
                    "NW",
                    "Out"};
    }
    /**
     * prevRows and prevCols start equal to rows and cols, so a fresh component reports no resize.
     */
    int rows = DEFAULT_ROWS, cols = DEFAULT_COLS, prevRows = this.rows, prevCols = this.cols;
    /**
     * Divisor for node size, equal to Max / 50, or 2 when Max has no value, which treats Max as
     * 100.
     */
    Double scale;
    private NetLocalRasterView view;
    public static String icon = "netviewer.gif";
    public static String info = "NetViewerLocal Plugin";

    public NetViewerLocal(String name, Integer id, NVFrame frame) {
        super(name, id, frame);
        initDefaults();
        initialize();

        refresh();
    }

    public NetViewerLocal(String name, Integer id, ComponentSpec doc, NVFrame frame) {
        super(name, id, doc, frame);
        initDefaults();
        restore(doc);

        refresh();
    }

    public void initDefaults() {
        // Stores the rows, cols and fixed-size defaults as string properties, which loadProperties
        // and isFixedSize read back.
        setProperties(new String[]{ROWS_KEY, Integer.toString(this.rows),
                    COLS_KEY, Integer.toString(this.cols),
                    FIXED_SIZE_KEY, Boolean.toString(FIXED_SIZE_DEFAULT)});
        setMenuItems(new String[]{"Properties...",
                    "Reset"});

    }

    @Override
    public void loadProperties() {
        setLabels(LABELS(getStateCount(), getOutputCount()));

        Double scale = (Double) getInput(ZERO_VALUE, ONE_VALUE);
        this.scale = (scale == null ? 2 : (scale / 50d));

        // Any exception while reading either property resets both dimensions to a 3 by 3 grid.
        try {
            this.rows = getIntProperty(ROWS_KEY);
            this.cols = getIntProperty(COLS_KEY);

        } catch (Exception e) {
            this.rows = DEFAULT_ROWS;
            this.cols = DEFAULT_COLS;
        }
    }

    @Override
    public int getStateCount() {
        // Ten inputs: In, Max and the eight direction ports; setCellValue writes at this same
        // index, just after them.
        return PORT_COUNT;
    }

    @Override
    public int getOutputCount() {
        return 1;
    }

    @Override
    public double getInitialValue(int i) {
        return 0;
    }

    @Override
    protected void setValueAt(int index, double newValue, Location location, Object old) {
        super.setValueAt(index, newValue, location, old);
    }

    @Override
    public Object getValueAt(double time, int i, Location loc) {
        return super.getValueAt(time, i, loc);
    }

    @Override
    public void refresh() {
        Double scale = (Double) getInput(ZERO_VALUE, ONE_VALUE);

        this.scale = (scale == null ? 2 : (scale / 50d));

        // Links are updated before values because updateLinks resets every disc's scale to 1,
        // which the value pass that follows may then override.
        if (this.view != null) {
            this.view.updateLinks();
        }

        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < this.cols; c++) {
                final GridPoint point = new GridPoint(r, c);
                // The shared location object is moved onto each cell before its input is read.
                location.setCoordinates(point);
                Double p = (Double) getInputAt(ZERO_VALUE, ZERO_VALUE, location);
                // A cell with no input is shown as 0.
                if (p == null) {
                    p = (double) ZERO_VALUE;
                }
                setCellValue(p, location);
                if (isFixedSize() && this.view != null) {
                    // In fixed-size mode setValue leaves scaling to this call; e.g. Max 200 gives
                    // scale 4, and p 800 gives sqrt(800 / (50 * 4)) = 2.
                    this.view.setNodeScale(point, Math.sqrt(p / (50 * this.scale)));
                }

            }
        }

    }

    public void setCellValue(Double value, Location loc) {
        setValueAt(PORT_COUNT, currentTime, loc, value);
        final GridPoint point = (GridPoint) loc.getCoordinates();

        // The value is stored even without a view; only the display update is skipped when the
        // value, view or coordinates are null.
        if (value != null && this.view != null && point != null) {
            // Math.rint rounds to the nearest integer with ties to even, so 2.5 shows as 2 and 3.5
            // as 4.
            this.view.setValue(point.getRow(), point.getCol(), (int) Math.rint(value));
        }
    }

    @Override
    public void receive(UpdateEvent ue, int source) {
        // Source 1 sets scale from the event value, Max / 50. Every other source, including 0, is
        // forwarded to display listeners tagged with its index.
        switch (source) {
            case 0:
                publisher.publish(new nova.visual.view.display.DisplayEvent(this, 0, ue));
                break;
            case 1:
                this.scale = (ue.value == null ? 2 : ((Double) ue.value / 50d));
                break;
            default:
                publisher.publish(new nova.visual.view.display.DisplayEvent(this, source, ue));
                break;
        }
    }

    @Override
    public void deliver(int destination, Object data, boolean direct) {
        // The cast runs before the switch, so data must be a PacketEvent for every destination.
        final PacketEvent pe = (PacketEvent) data;

        switch (destination) {
            case 0:
                // Destination 0 sets the cell at the packet's location to its payload converted to
                // a double; other destinations are ignored.
                location.setCoordinates(pe.getLocation());
                setCellValue(Convert.toDouble(pe.payload), location);
                break;
            default:
        }
    }

    @Override
    public void menuAction(int i) {
        switch (i) {
            case 0:

                // Both spinners accept values from 1 to 1000 in steps of 1.
                SpinnerNumberModel rowModel = new SpinnerNumberModel(rows, 1, 1000, 1);
                JSpinner rowCtrl = new JSpinner(rowModel);
                SpinnerNumberModel colModel = new SpinnerNumberModel(this.cols, 1, 1000, 1);
                JSpinner colCtrl = new JSpinner(colModel);
                JLabel rowText = new JLabel("Rows");
                JLabel colText = new JLabel("Cols");
                JCheckBox fixedSize = new JCheckBox("Fixed Node Size?");


                JPanel sizePanel = new JPanel();

                sizePanel.setLayout(new GridLayout(3, 2, 5, 0));
                sizePanel.add(rowText);
                sizePanel.add(rowCtrl);
                sizePanel.add(colText);
                sizePanel.add(colCtrl);

                rowCtrl.setValue(this.rows);
                colCtrl.setValue(this.cols);
                JPanel dialogPanel = new JPanel();

                fixedSize.setSelected(isFixedSize());
                Box hbox = Box.createHorizontalBox();
                hbox.add(sizePanel);
                hbox.add(fixedSize);

                Box vbox = Box.createVerticalBox();
                vbox.add(hbox);
                
                dialogPanel.add(vbox);
                int result = JOptionPane.showConfirmDialog(getDialogParent(), dialogPanel, "Properties", JOptionPane.OK_CANCEL_OPTION);

                // Cancel or closing the window leaves the dimensions and the fixed-size flag untouched.
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
                try {
                    // setDimensions records the previous size only when the size actually changes.
                    setDimensions((Integer) rowCtrl.getValue(), (Integer) colCtrl.getValue());
                    setFixedSize(fixedSize.isSelected());

                } catch (NumberFormatException e) {
                    JOptionPane.showInternalMessageDialog(getDialogParent(), "Number Format Error", "Error", JOptionPane.ERROR_MESSAGE);
                }
                boolean resized = this.rows != this.prevRows || this.cols != this.prevCols;
                setResized(resized);
                applyChange(resized);
                break;
            case 1:
                // Reset only refreshes the display from the current inputs.
                applyChange(true);
                break;
            default:
        }
    }

    private void applyChange(boolean resize) {

        refresh();
    }

    public void setDimensions(int rows, int cols) {
        // An unchanged size returns early and keeps the earlier prevRows and prevCols.
        if (this.rows == rows && this.cols == cols) {
            return;
        }
        // The previous size is kept so that NetLocalRasterView.checkResize can detect the change
        // and rebuild.
        this.prevRows = this.rows;
        this.prevCols = this.cols;
        this.rows = rows;
        this.cols = cols;
        setProperties(new String[]{ROWS_KEY, Integer.toString(rows), COLS_KEY, Integer.toString(cols)});
    }

    public boolean isFixedSize() {
        // A missing property means the component isn't in fixed-size mode.
        return getProperty(FIXED_SIZE_KEY) == null ? false : getBooleanProperty(FIXED_SIZE_KEY);
    }

    public void setFixedSize(boolean b) {
        setProperty(FIXED_SIZE_KEY, b);
    }

    public void setCell(double value, int row, int col) {
        location.setCoordinates(new GridPoint(row, col));
        setCellValue(value, location);
    }

    @Override
    public String getTypeName() {
        return "NetViewerLocal";
    }

    @Override
    public Integer getFlavor() {
        return FLAVOR;
    }

    @Override
    public Color getColor() {
        return Color.orange;
    }

    @Override
    public Dimension getSize() {
        // Each cell is 60 pixels, plus 20 for the 10-pixel empty border on each side set in
        // NetLocalRasterView.rebuild, plus 4 for the bevel edge.
        return new Dimension(CELL_WIDTH * this.cols + 20 + 4, CELL_HEIGHT * this.rows + 20 + 4);
    }

    @Override
    public RasterView createView(ViewSettings settings) {
        // Keeps the new view so refresh and setCellValue can update it; until a view exists, they
        // skip display work.
        this.view = new NetLocalRasterView(this, this, settings);
        return this.view;
    }

    public int getCols() {
        return this.cols;
    }

    public int getRows() {
        return this.rows;
    }

    @Override
    public PluginView getView(ViewSettings settings) {
        // Each call builds a new view and replaces the stored one.
        return createView(settings);
    }
}
