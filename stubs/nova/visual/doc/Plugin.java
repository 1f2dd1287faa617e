/* Stand-in of the host program (see README): the plug-in base of AgentData, Averager and
 * BarGraphMaker. */
package nova.visual.doc;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nova.common.CellChange;
import nova.common.Change;
import nova.common.DataShape;
import nova.common.GridPoint;
import nova.common.GridSize;
import nova.common.IndexedChange;
import nova.common.InputKey;
import nova.common.Record;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.view.View;
import nova.visual.view.ViewParent;

public abstract class Plugin extends PluginCore {
	/** The index inputs are read at; agentKey is the same object. */
	public final InputKey inputKey = new InputKey();
	public final InputKey agentKey = inputKey;

	public Plugin(String id, Integer size, NVFrame frame) {
		super(id, size, frame);
	}

	public Plugin(String id, Integer size, Model model, NVFrame frame) {
		super(id, size, frame);
	}

	/** Hands a positive constructor size to applySize, then builds the ports. */
	public void initialize() {
		if (size != null && size > 0)
			applySize(size);
		initPorts();
	}

	public void load(Model model) {
		loadRecord(model);
		initPorts();
	}

	public void rebuild() {
		initPorts();
		rebuildView();
	}

	public void addProperties(String[] keysAndValues) {
		setProperties(keysAndValues);
	}

	public void setPortNames(String[] names) {
		setLabels(names);
	}

	public Component getDialogParent() {
		return dialogParent();
	}

	// What the plug-in does at each point of its life; the host calls these.

	public void initPorts() {
	}

	public void applySize(Integer size) {
	}

	public void initData() {
	}

	public void recompute() {
	}

	public void accumulate(double time) {
	}

	public void editProperties(int item) {
	}

	public View createDefaultView(ViewParent parent) {
		return null;
	}

	public int getInputCount() {
		return 0;
	}

	public int getOutputCount() {
		return getLabels().length - getInputCount();
	}

	// Inputs and outputs

	public Object getInput(double time, int port, InputKey key) {
		return inputValue(time, port, key);
	}

	/** NONE for a scalar or an unconnected input. */
	public DataShape getInputShape(int port) {
		Source s = source(port);
		if (s == null || s.shape == Source.Shape.SCALAR)
			return DataShape.NONE;
		return s.shape == Source.Shape.GRID ? DataShape.GRID : DataShape.INDEXED;
	}

	public int getInputSize(int port) {
		Source s = source(port);
		return s == null ? 0 : s.size;
	}

	public GridSize getInputGrid(int port) {
		Source s = source(port);
		return s == null ? new GridSize(0, 0) : new GridSize(s.rows, s.cols);
	}

	/** The cells or items that changed since the step before; a scalar has none. */
	public Collection getInputChanges(double time, int port) {
		List<Change> changes = new ArrayList<>();
		for (Record r : inputChanges(time, port))
			if (r.index instanceof GridPoint)
				changes.add(new CellChange((GridPoint) r.index, r.value));
			else if (r.index != null)
				changes.add(new IndexedChange((Integer) r.index, r.value));
		return changes;
	}

	/** Output q is port getInputCount() + q. */
	public void setOutput(int output, double time, Object value) {
		store(getInputCount() + output, time, null, value);
	}

	public Object getValue(double time, int port) {
		return stored(port, time, null);
	}

	// The host's side

	@Override
	protected void hostReload() {
		initPorts();
	}

	@Override
	public int hostInputCount() {
		return getInputCount();
	}

	@Override
	public void hostStart() {
		initData();
		recompute();
	}

	@Override
	public void hostStep(double t) {
		accumulate(t);
	}

	@Override
	public void hostMenu(int item) {
		editProperties(item);
	}

	/** An empty panel where the plug-in has no view, as the start shows it. */
	@Override
	protected JComponent hostView() {
		View view = createDefaultView(frame);
		return view == null ? new JPanel() : (JComponent) view;
	}

	@Override
	public Object hostOutput(double t, int port) {
		return getValue(t, port);
	}
}
