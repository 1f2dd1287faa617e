/*
 * Outputs one adjustable number per row, each set by a spinner in SigGenView and held in the
 * values array. saveValues writes the array back as space-separated text in the "Value" property
 * on every change, and the row count lives in "rows". The allowed range is held in a
 * SigGenSpinnerRec. Changing the range, or changing the row count through the dialog, runs
 * clampValues so the values stay in range before the view is refreshed. Each output is looked up
 * by the row of the context's CellRef.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.common.CellRef;
import nova.common.Context;
import nova.visual.Descriptor;
import nova.visual.NVFrame;
import nova.visual.doc.PluginBase;
import nova.visual.view.DocumentView;
import nova.visual.view.PluginView;
import nova.visual.view.RangePanel;
import nova.visual.view.ViewFrame;

public class SigGen extends PluginBase implements ChangeListener {
	private static final String KEY_VALUE_TEXT = "Value";
	private static final String KEY_ROWS = "rows";

	private static final int FIRST_INDEX = 0;
	private static final int DEFAULT_ROW_COUNT = 1;
	private static final int ROW_PIXEL_HEIGHT = 25;
	private static final int BASE_MARGIN = 10;

	private SigGenView view;
	double[] values;
	/**
	 * Range 0 to 100 with 2 decimals, which gives a spinner step of 0.01.
	 */
	SigGenSpinnerRec range = new SigGenSpinnerRec(this, 0.0D, 100.0D, 2);
	public static String info = "Signal Generator";
	public static String icon = "siggen.gif";

	private static final int[] INPUT_TYPES = { 2 };
	int rowCount = DEFAULT_ROW_COUNT;
	/**
	 * The row count before the last dialog change; clampValues and SigGenView.updateLayout compare
	 * against it. It starts at 0.
	 */
	int prevRowCount;

	/**
	 * Names the outputs Out0, Out1 and so on, one per output; the input count is ignored.
	 */
	public static String[] LABELS(Integer numInputs, Integer numOutputs) {
		String[] s = new String[numOutputs.intValue()];
		for (int i = 0; i < s.length; i++) {
			s[i] = String.format("Out%d", i);
		}

		return s;
	}

	public SigGen(String name, Integer flavor, NVFrame frame) {
		super(name, flavor, frame);
		initDefaults();
		initialize();
	}

	public SigGen(String name, Integer flavor, Descriptor doc, NVFrame frame) {
		super(name, flavor, doc, frame);
		initDefaults();
		load(doc);
	}

	/**
	 * Writes one 0.0 per row, so the default single row gives the text "0.0".
	 */
	public void initDefaults() {
		StringBuffer vtext = new StringBuffer();
		for (int i = 0; i < rowCount; i++) {
			vtext.append(Double.toString(0D)).append(" ");
		}
		setProperties(new String[] { KEY_VALUE_TEXT,
				vtext.toString().trim(), KEY_ROWS,
				Integer.toString(rowCount) });

		setMenuItems(new String[] { "Properties..." });
	}

	/**
	 * Missing tokens give 0, extra tokens are ignored, and saveValues writes the result back in
	 * normal form. With 3 rows and the text "1.5", the values become 1.5, 0 and 0, saved as "1.5
	 * 0.0 0.0".
	 */
	public void applyProperties() {
		rowCount = getIntProperty(KEY_ROWS);
		values = new double[rowCount];

		setLabels(LABELS(Integer.valueOf(0), Integer.valueOf(rowCount)));

		String newValues = getProperty(KEY_VALUE_TEXT);
		StringTokenizer st = new StringTokenizer(newValues);
		for (int i = 0; i < rowCount; i++) {
			double v = 0D;
			if (st.hasMoreElements()) v = Double.parseDouble(st.nextToken());
			values[i] = v;
		}
		saveValues();
	}

	/**
	 * Time and output index are ignored. The row comes from the CellRef that must be the context
	 * index, and it must be below rowCount.
	 */
	public Double outputValue(double time, int outputIndex, Context pctx) {
		CellRef ref = (CellRef)pctx.getIndex();
		return Double.valueOf(values[ref.getRow()]);
	}

	public void setRowValue(double value, int rowIndex) {
		values[rowIndex] = value;
		saveValues();
	}

	public String typeName() {
		return "SigGen";
	}

	private void saveValues() {
		StringBuffer vtext = new StringBuffer();
		for (int i = 0; i < rowCount; i++) {
			vtext.append(Double.toString(values[i])).append(" ");
		}
		setProperties(new String[] { KEY_VALUE_TEXT, vtext.toString().trim() });
	}

	public int numInputs() {
		return 0;
	}

	public int numOutputs() {
		return rowCount;
	}

	public double defaultValue(int index) {
		return 0D;
	}

	public Dimension nodeSize() {
		return new Dimension(100, 20 + rowCount * ROW_PIXEL_HEIGHT);
	}

	public Color nodeColor() {
		return Color.orange;
	}

	// Keeps values inside the current range; new rows start at the midpoint
	public void clampValues() {
		double mid = (range.min + range.max) / 2.0D;
		double[] newValues = new double[rowCount];

		// Only rows that existed before are copied, so shrinking drops the tail; values outside
		// the range become the midpoint. With range 0 to 100, old values 120 and 30 and a new
		// count of 3, the result is 50, 30, 50. values must hold at least the smaller of the two
		// counts.
		for (int i = 0; i < Math.min(rowCount, prevRowCount); i++) {
			if (values[i] < range.min || values[i] > range.max)
				values[i] = mid;
			newValues[i] = values[i];
		}
		if (rowCount > prevRowCount) {
			for (int i = prevRowCount; i < rowCount; i++) {
				newValues[i] = mid;
			}
		}
		values = newValues;
		saveValues();
	}

	public int columnCount() {
		return rowCount;
	}

	/**
	 * Any action code opens the dialog. After OK, the simulation is stopped before anything
	 * changes. prevRowCount is set before apply, so a clamp started by a range change already sees
	 * both counts. refreshAll runs last.
	 */
	public void handleAction(int code) {
		SpinnerNumberModel rowModel = new SpinnerNumberModel(rowCount, 1, 1000, 1);
		final JSpinner rowField = new JSpinner(rowModel);
		rowField.setValue(rowCount);

		JLabel rowLabel = new JLabel("Rows");
		JPanel rowPanel = new JPanel();
		rowPanel.add(rowLabel);
		rowPanel.add(rowField);

		final RangePanel rangePanel = new RangePanel(null, range);

		Box vbox = Box.createVerticalBox();
		vbox.add(rowPanel);
		vbox.add(rangePanel);

		int res = JOptionPane.showConfirmDialog(dialogParent(), vbox, "Set Spinner Parameters",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (res != JOptionPane.OK_OPTION) return;

		getSimulator().stopSim();

		prevRowCount = rowCount;
		rowCount = ((Integer)rowField.getValue()).intValue();
		setProperty(KEY_ROWS, Integer.valueOf(rowCount));

		rangePanel.apply();
		// apply skips clampValues for an unchanged range, and new rows must start at the midpoint.
		clampValues();
		refreshAll();
	}

	public int[] inputTypes() {
		return INPUT_TYPES;
	}

	public Dimension viewSize() {
		return new Dimension(114, ROW_PIXEL_HEIGHT * rowCount + 20 + 4);
	}

	public PluginView createView(ViewFrame vframe) {
		view = new SigGenView(this, vframe);
		return view;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JSpinner spinner = (JSpinner)e.getSource();
		for (int r = 0; r < rowCount; r++) {
			if (spinner == view.spinners[r]) {
				double value = ((Double)spinner.getValue()).doubleValue();
				setRowValue(value, r);
			}
		}
	}

	@Override
	public Object getValue(double time, int i, Context pctx) {
		return outputValue(time, i, pctx);
	}

	public DocumentView makeView(ViewFrame vframe) {
		return createView(vframe);
	}
}
