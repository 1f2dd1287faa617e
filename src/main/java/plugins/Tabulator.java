package plugins;

import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nova.common.AddressMode;
import nova.common.GridPoint;
import nova.common.GridRecord;
import nova.common.GridSize;
import nova.common.MapRecord;
import nova.common.Record;
import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.doc.PluginBlock;
import nova.visual.util.Utils;

public class Tabulator extends PluginBlock
{

	/** Default value for the state space.  If you change this
	 *  you must recompile.*/
	static private final int LOWEST_DEFAULT = 0;
	static private final int STATE_DEFAULT = 0;

	
	/** Default value for the event counts.  If you change this
	 *  you must recompile.*/
	static private final int COUNT_DEFAULT = 0;
	
	/** Default size of the state space: */
	static private final int DEFAULT_SIZE = 8;
	
	/** Property key of the minimum state: */
	static private final String KEY_BOT = "StateBot";

	/** Property key of the number of states: */
	static private final String KEY_SIZE = "StateSize";


	/** Default input types: */
	static private final int [] defaultTypes = {6};

	/** Filename for the image to place on the icon for this system: */
	public static String icon = "histogram.gif";
	
	/** Short description of this plugin: */
	public static String info = "Tabulator Plugin";

	/** Port labels: one input followed by the outputs. */
	public static String[] LABELS(Integer instances, Integer element)
	{
		// One "In" label followed by one label per output; instances 1 and element 3 give In,
		// Out_00, Out_01, Out_02.
		String [] labels = new String [element + instances];
		labels[0] = "In";						  
		for (int i = 0; i < element; ++i)	
			labels[i + 1] = String.format("Out_%02d",i);

		return labels;
	}
	
	/** Lowest value in the tabulated state space: */
	private int lowBound;
	
	/** Number of states in the range we keep: */
	private int stateCount;
	
	/** Direct access to the number of events in each state: */
	private int[] counts;

	/** Data from grid mode: */
	private Integer[][] grid;
	
	/** Data from map mode: */
	private Hashtable map;

	
	/** Amount of data in map mode: */
	private Integer itemCount;
	
	/** Number of rows in grid mode: */
	private Integer rows;
	
	/** Number of columns in grid mode: */
	private Integer cols;
	
	/** Tabulation mode: */
	private AddressMode mode = AddressMode.TOP_ROW;

	/** Default constructor: */
	public Tabulator (String label, Integer shape, NVFrame frame)
	{
		super (label, shape, frame);
		// Property defaults are registered before anything reads StateBot or StateSize.
		initProperties();
		initDefaults();
		refresh();
	}

	/** Loadfile constructor: */
	public Tabulator (String label, Integer shape, ModelReader reader, NVFrame frame)
	{
		super (label, shape, reader, frame);
		initProperties();
		load(reader);
		refresh();
	}

	/**
	 * Load property fields.
	 */	
	public void initProperties()
	{
		setDefaultProperties(new String[]{	KEY_BOT, Integer.toString(LOWEST_DEFAULT),
						KEY_SIZE, Integer.toString(DEFAULT_SIZE)});
		setMenuItems(new String[]{	"Set Properties ..."});
	}

	/**
	 * Initialize our state variables.
	 */
	public void initState()
	{
		
		// Initialize the state space range:
		lowBound = getStateBot();
		stateCount = getStateSize();

		// Initialize the counts array:
		counts = new int[stateCount];

		// Start with no events counted:
		for (int k=0; k<counts.length; k++) counts[k] = COUNT_DEFAULT;
		
		// Build the labels:
        setLabels(LABELS(getInputCount(), getOutputCount()));
	}

	/** Recounts all data held in grid or map mode. */
	@Override
	public void refresh()
	{
		// Zero out counts and outputs:
		for (int k=0; k<counts.length; k++)
		{
			counts[k] = COUNT_DEFAULT;
			// Outputs come after the input port, so count k goes to output k+1.
			setOutput(k+getInputCount(), 0.0, Double.valueOf(counts[k]));
		}

		if (mode == null) return;

		switch (mode)
		{
			// TOP_ROW keeps no stored data, so there is nothing to recount.
			case TOP_ROW: return;
	
			case GRID:
				
				// Reload all rows and columns:
				for (int r=0; r<rows; r++) for (int c=0; c<cols; c++)
				{
					// Forget the old value so it is not subtracted again:
					grid[r][c] = null;
	
					// Read the new data:
					GridPoint point = new GridPoint(r, c);
					address.setPoint(point);
					Double value = (Double) getInputAt(0.0, 0, address);
					// Values are truncated to int before tabulating, e.g. 2.9 counts as state 2.
					if (value != null) setGridValue(Integer.valueOf(value.intValue()), r, c);
				}
				break;

			case MAP:
				
				// Recheck the number of elements:
				itemCount = getMapSize(0);
			
				// Remove all the old data:
				if (map != null) map.clear();
	
				// And put in the new data:
				for (int k=0; k<itemCount.intValue(); k++)
				{
					address.setIndex(Integer.valueOf(k));
					Double value = (Double) getInputAt(0.0, 0, address);
					if (value != null) setMapValue(Integer.valueOf(value.intValue()), k);
				}
		}
	}
	
	/** This is called whenever a property has changed.*/
	public void reset() { refresh(); propagate(0.0, 0); }

	/**
	 * Reads the tabulation mode and sets up storage for it.
	 */	
	public void loadMode()
	{

		// Get the tabulation mode:
		
		mode = getMode(0);
		// With no mode, no grid or map storage is set up and refresh only zeroes the outputs.
		if (mode == null) return;

		switch (mode)
		{
			case TOP_ROW:	break;

			// Grid address mode:
			case GRID:
				GridSize size = getGridSize(0);
				rows = size.rows;
				cols = size.cols;
				// The grid is sized once here; refresh walks rows and cols, so they must match
				// this array.
				grid = new Integer[rows][cols];
				break;

			// Map mode:
			case MAP:
				itemCount = getMapSize(0);
				map = new Hashtable();
		}
	}
	
	/** Update stat when input data is read. */
	public void readInput(double time)
	{
		// We have only one port to read:
		readPorts(time, new int[] {0});

		// Update all the outputs:
		for (int k=0; k<counts.length; k++) setOutput(k+1, currentTime, Double.valueOf(counts[k]));
	}
	
	/** Always called when a new record is read: */
	public void setFromRecord(Record R, int width)
	{
		// A null record value passes through as null, which clears the cell or map key and counts
		// nothing new.
		Integer I = (R.value == null) ? null : Utils.toInteger(R.value);

		// Grid stat?
		if (R instanceof GridRecord)
		{
			GridPoint point = ((GridRecord) R).getPoint();
			setGridValue(I, point.getRow(), point.getCol());
		}
		
		// Map stat?
		else
		{
			// Every record that is not a GridRecord must be a MapRecord.
			MapRecord mapRecord = ((MapRecord) R);
			setMapValue(I, mapRecord.getKey().intValue());
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	// Implementation details:
	/////////////////////////////////////////////////////////////////////

	/** Set the value of R, C in the grid: I can be null */
	private void setGridValue(Integer I, int R, int C)
	{
		// The new value is counted before the old one is removed. States outside
		// lowBound..lowBound+counts.length-1 are stored but not counted: with lowBound -2 and 8
		// states, value 3 goes to counts[5] and value 6 is skipped.
		Integer oldValue = grid[R][C];
		grid[R][C] = I;

		// Record the new value:
		Integer oldIndex = (oldValue == null) ? null : Integer.valueOf(oldValue.intValue() - lowBound);
		if (I != null)
		{
			int idx = I.intValue() - lowBound;
			if (idx >= 0 && idx < counts.length) counts[idx]++;
		}

		// Remove the old value:
		if (oldIndex != null && oldIndex.intValue() >= 0 && oldIndex.intValue() < counts.length) counts[oldIndex.intValue()]--;
	}
	
	/** Set the value K in the map: */
	private void setMapValue(Integer I, int K)
	{
		// Find the current value:
		Integer oldValue = (Integer) map.get(K);
		
		// Store the new one (unless null):
		if (I == null)
			map.remove(Integer.valueOf(K));
		else
		{
			map.put(K, I);

			// Store the new value:
			int idx = I.intValue() - lowBound;
			if (idx >= 0 && idx < counts.length) counts[idx]++;
		}

		// Remove the old value:
		if (oldValue == null) return;
		// Runs after both put and remove, so the previous value is uncounted whenever it fell in
		// range.
		Integer oldIndex = oldValue.intValue() - lowBound;
		if (oldIndex.intValue() >= 0 && oldIndex.intValue() < counts.length) counts[oldIndex.intValue()]--;
	}

	/** Shows the property dialog: */
	public void showProperties(int item)
	{
		JSpinner bottomSpinner, sizeSpinner;
		SpinnerNumberModel model;
		JLabel bottomLabel, sizeLabel;
		int lowest, size;

		switch (item)
		{
			default: return;
	
			case 0:
				// Add the event state spinner:
				model = new SpinnerNumberModel(lowBound, -1000, 1000, 1);
				bottomSpinner = new JSpinner(model);
				// At least one state is enforced, so counts is never empty.
				model = new SpinnerNumberModel(stateCount, 1, 1000, 1);
				sizeSpinner = new JSpinner(model);
				bottomLabel = new JLabel("Lowest State");
				sizeLabel = new JLabel("No. of States");
				JPanel panel = new JPanel();
				panel.setLayout(new GridLayout(2,2,5,0));
		
				// Add the spinners:
				panel.add(bottomLabel);
				panel.add(bottomSpinner);
				panel.add(sizeLabel);
				panel.add(sizeSpinner);

				// And initialize their states:
				bottomSpinner.setValue(Integer.valueOf(lowBound));
				sizeSpinner.setValue(Integer.valueOf(stateCount));
	
				// Show the panel.
				JPanel disp = new JPanel();
				disp.add(panel);
				if (JOptionPane.showConfirmDialog( getOwnerFrame(), disp, "Properties",
					JOptionPane.OK_CANCEL_OPTION)
						!= JOptionPane.OK_OPTION) return;
	
				// Save the new values:
				lowest = ((Integer) bottomSpinner.getValue()).intValue();
				size = ((Integer) sizeSpinner.getValue()).intValue();
	
				// Unchanged values return here so the ports are not rebuilt.
				if (lowest == lowBound && size == stateCount) return;

				// Set the new states:
				setStateBot(lowest);
				// The output count follows the state size, so the ports are rebuilt after both
				// properties are stored.
				setStateSize(size);

				// Reset the I/O to reflect the new state count:
				rebuildPorts();
		}
	}

	public String getTypeName() { return "Tabulator"; }
	public int getInputCount() { return 1; }
	/**
	 * One output per state, read from the StateSize property.
	 */
	public int getOutputCount() { return getStateSize(); }
	public double getDefaultValue(int k) { return 0.0; }
	public int[] getDefaultTypes() { return defaultTypes; }

	/** Sets the desired range of states: */
	public void setStateSize(int value) { setProperty(KEY_SIZE, Integer.valueOf(value)); }
	public int getStateSize() { return getIntProperty(KEY_SIZE); }

	/** Sets the desired bottom of the state range: */
	public void setStateBot(int value) { setProperty(KEY_BOT, Integer.valueOf(value)); }
	public int getStateBot() { return getIntProperty(KEY_BOT); }
}
