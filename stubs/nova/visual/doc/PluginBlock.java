/* Stand-in of the host program (see README): the plug-in base of Spy and Tabulator. */
package nova.visual.doc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

import nova.common.AddressMode;
import nova.common.Context;
import nova.common.GridPoint;
import nova.common.GridRecord;
import nova.common.GridSize;
import nova.common.MapRecord;
import nova.common.Record;
import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.view.BlockView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewContainer;

public abstract class PluginBlock extends PluginCore {
	/** The index the block reads its inputs at. */
	public final Context address = new Context();
	private boolean showing;

	public PluginBlock(String id, Integer offset, NVFrame frame) {
		super(id, offset, frame);
	}

	public PluginBlock(String id, Integer offset, ModelReader reader, NVFrame frame) {
		super(id, offset, frame);
	}

	public void initDefaults() {
		initState();
	}

	public void load(ModelReader reader) {
		loadRecord(reader);
		initState();
	}

	public void setDefaultProperties(String[] keysAndValues) {
		setProperties(keysAndValues);
	}

	// What the block does at each point of its life; the host calls these.

	public void initState() {
	}

	public void loadMode() {
	}

	public void refresh() {
	}

	public void reset() {
	}

	public void readInput(double time) {
	}

	public void setFromRecord(Record record, int width) {
	}

	public void showProperties(int item) {
	}

	public void showValue(int port, Object marker, boolean scaledMarker) {
	}

	public int getInputCount() {
		return 0;
	}

	public int getOutputCount() {
		return getLabels().length - getInputCount();
	}

	public double getDefaultValue(int index) {
		return 0;
	}

	public Dimension getPreferredSize() {
		return new Dimension(90, 35);
	}

	public Color getColor() {
		return Color.gray;
	}

	public PluginView createView(ViewContainer parent) {
		return null;
	}

	public BlockView buildView(ViewContainer parent) {
		return createView(parent);
	}

	// Inputs and outputs

	public Object getInputAt(double time, int port, Context at) {
		return inputValue(time, port, at);
	}

	public void setOutput(int port, double time, Object value) {
		store(port, time, null, value);
	}

	public Object getValue(double time, int port) {
		return stored(port, time, null);
	}

	/** The shape of an input: TOP_ROW for a scalar, GRID, MAP for indexed and network; null unconnected. */
	public AddressMode getMode(int port) {
		Source s = source(port);
		if (s == null)
			return null;
		return s.shape == Source.Shape.SCALAR ? AddressMode.TOP_ROW
				: s.shape == Source.Shape.GRID ? AddressMode.GRID : AddressMode.MAP;
	}

	public GridSize getGridSize(int port) {
		Source s = source(port);
		return s == null ? new GridSize(0, 0) : new GridSize(s.rows, s.cols);
	}

	public Integer getMapSize(int port) {
		Source s = source(port);
		return Integer.valueOf(s == null ? 0 : s.size);
	}

	/** Hands each changed cell or item of the ports to setFromRecord; a scalar has no records. */
	public void readPorts(double time, int[] ports) {
		for (int port : ports) {
			Source s = source(port);
			if (s == null || s.shape == Source.Shape.SCALAR)
				continue;
			for (Record r : inputChanges(time, port))
				setFromRecord(r.index instanceof GridPoint ? new GridRecord((GridPoint) r.index, r.value)
						: new MapRecord((Integer) r.index, r.value), s.shape == Source.Shape.GRID ? s.cols : s.size);
		}
	}

	/** Nothing is wired downstream of a block in the stand-in, so there is nothing to pass on. */
	public void propagate(double time, int port) {
	}

	public Component getOwnerFrame() {
		return dialogParent();
	}

	public void rebuildPorts() {
		initState();
		reset();
	}

	// The host's side

	@Override
	protected void hostReload() {
		initState();
	}

	@Override
	public int hostInputCount() {
		return getInputCount();
	}

	@Override
	public void hostStart() {
		loadMode();
		refresh();
	}

	@Override
	public void hostStep(double t) {
		readInput(t);
	}

	@Override
	public void hostMenu(int item) {
		showProperties(item);
	}

	@Override
	protected JComponent hostView() {
		BlockView view = buildView(frame);
		if (view != null && !showing) {
			showing = true;
			publisher.listen(e -> showValue(e.port, e.payload, false));
		}
		return (JComponent) view;
	}

	@Override
	public Object hostOutput(double t, int port) {
		return getValue(t, port);
	}
}
