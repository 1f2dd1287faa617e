/* Stand-in of the host program (see README): the plug-in base of SigGen and Raster. */
package nova.visual.doc;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import nova.common.CellRef;
import nova.common.Context;
import nova.common.GridPoint;
import nova.common.IndexedValue;
import nova.common.Payload;
import nova.common.Record;
import nova.visual.Descriptor;
import nova.visual.NVFrame;
import nova.visual.view.DocumentView;
import nova.visual.view.ViewFrame;
import nova.visual.view.display.DisplayEvent;

public abstract class PluginBase extends PluginCore {
	/** The index that values are read and set at. */
	public final Context context = new Context();
	private DocumentView view;
	private int gridRows, gridCols;

	public PluginBase(String name, Integer flavor, NVFrame frame) {
		super(name, flavor, frame);
	}

	public PluginBase(String name, Integer flavor, Descriptor doc, NVFrame frame) {
		super(name, flavor, frame);
	}

	public void initialize() {
		applyProperties();
	}

	public void load(Descriptor doc) {
		loadRecord(doc);
		applyProperties();
	}

	// What the plug-in does at each point of its life; the host calls these.

	public void applyProperties() {
	}

	public void reset() {
	}

	public void tick(double time) {
	}

	public void applyData(int port, Object value, boolean processed) {
	}

	public void handleAction(int action) {
	}

	public DocumentView makeView(ViewFrame vframe) {
		return null;
	}

	public int numInputs() {
		return 0;
	}

	public int numOutputs() {
		return getLabels().length - numInputs();
	}

	// Inputs and outputs

	/** Input port's value at time t, at the context's index. */
	public Object evaluate(double time, int port, Context pctx) {
		return inputValue(time, port, pctx);
	}

	protected void setValue(int port, double time, Context pctx, Object value) {
		store(port, time, pctx, value);
	}

	public Object getValue(double time, int port, Context pctx) {
		return stored(port, time, pctx);
	}

	/** The outputs are a grid of this size, read cell by cell. */
	public void setGridSize(int rows, int cols, boolean clear) {
		gridRows = rows;
		gridCols = cols;
	}

	/** The output grid's rows; 0 where the outputs are rows, not a grid. */
	public int rowCount() {
		return gridRows;
	}

	public int columnCount() {
		return gridCols;
	}

	/** The size the view takes; null where it sizes itself. */
	public Dimension viewSize() {
		return null;
	}

	/** Publishes each output's values at time t. */
	public void emit(double time, int[] outputs) {
		for (int q : outputs)
			publish(new Payload(storedAt(numInputs() + q, time)), q);
	}

	public void publish(Payload payload, int output) {
		publisher.publish(new DisplayEvent(this, output, payload));
	}

	public void refreshAll() {
		applyProperties();
		resizeView(true);
	}

	/** The view is laid out again at viewSize(), and the window around it, as either size may change. */
	public void resizeView(boolean relayout) {
		if (view == null)
			return;
		view.updateLayout();
		if (viewSize() != null)
			((JComponent) view).setPreferredSize(viewSize());
		frame.relayout();
	}

	// The host's side

	@Override
	protected void hostReload() {
		applyProperties();
	}

	@Override
	public int hostInputCount() {
		return numInputs();
	}

	@Override
	public void hostStart() {
		reset();
	}

	@Override
	public void hostStep(double t) {
		for (int port = 0; port < numInputs(); port++)
			for (Record r : inputChanges(t, port)) {
				Object cell = r.index instanceof GridPoint
						? new CellRef(((GridPoint) r.index).getRow(), ((GridPoint) r.index).getCol()) : r.index;
				applyData(port, new IndexedValue(cell, r.value), false);
			}
		tick(t);
	}

	@Override
	public void hostMenu(int item) {
		handleAction(item);
	}

	@Override
	protected JComponent hostView() {
		view = makeView(frame);
		return (JComponent) view;
	}

	/** A grid output of rowCount() x columnCount(), cell by cell; otherwise output q as row q. */
	@Override
	public Object hostOutput(double t, int port) {
		Context at = new Context();
		if (rowCount() == 0) {
			at.setIndex(new CellRef(port - numInputs(), 0));
			return getValue(t, port, at);
		}
		List<Object> rows = new ArrayList<>();
		for (int r = 0; r < rowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < columnCount(); c++) {
				at.setIndex(new CellRef(r, c));
				row.add(getValue(t, port, at));
			}
			rows.add(row);
		}
		return rows;
	}
}
