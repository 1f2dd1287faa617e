/* Stand-in of the host program (see README): the plug-in base of NetViewer and NetViewerLocal. */
package nova.visual.doc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import nova.common.Envelope;
import nova.common.GridPoint;
import nova.common.Location;
import nova.common.PacketEvent;
import nova.common.Record;
import nova.common.State;
import nova.common.StateQuery;
import nova.common.UpdateEvent;
import nova.visual.ComponentSpec;
import nova.visual.NVFrame;
import nova.visual.view.PluginView;
import nova.visual.view.RasterView;
import nova.visual.view.View;
import nova.visual.view.ViewHost;
import nova.visual.view.ViewSettings;
import nova.visual.view.display.Publisher;

public abstract class PluginComponent extends PluginCore {
	/** The time of values that do not change with time. */
	protected final double zeroValue = 0.0;
	public final Location location = new Location();
	public final State nodeState = new State();
	public final Publisher eventBus = publisher;
	private String[] commands = new String[0];
	private int gridRows, gridCols;
	private View builtView;

	public PluginComponent(String name, Integer id, NVFrame frame) {
		super(name, id, frame);
	}

	public PluginComponent(String name, Integer id, ComponentSpec spec, NVFrame frame) {
		super(name, id, frame);
	}

	public void initialize() {
		loadProperties();
	}

	public void restore(ComponentSpec spec) {
		loadRecord(spec);
		loadProperties();
	}

	/** Loads the properties and builds the view, which reload() needs. */
	public void loadDefaults() {
		loadProperties();
		builtView = createView((ViewHost) frame);
	}

	public void loadFrom(ComponentSpec spec) {
		loadRecord(spec);
		loadDefaults();
	}

	public void setCommands(String[] items) {
		commands = items;
	}

	@Override
	public String[] hostMenuItems() {
		List<String> items = new ArrayList<>(List.of(menuItems));
		items.addAll(List.of(commands));
		return items.toArray(new String[0]);
	}

	public int intOrDefault(String key, int defaultValue) {
		return getIntProperty(key, defaultValue);
	}

	public double doubleOrDefault(String key, Double defaultValue) {
		try {
			return getDoubleProperty(key);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public boolean booleanOrDefault(String key, boolean defaultValue) {
		return getProperty(key) == null ? defaultValue : getBooleanProperty(key);
	}

	public Component getDialogParent() {
		return dialogParent();
	}

	// What the component does at each point of its life; the host calls these.

	public void loadProperties() {
	}

	public void refresh() {
	}

	public void reload() {
	}

	public void receive(UpdateEvent event, int port) {
	}

	public void deliver(int port, Object data, boolean direct) {
	}

	public void handleEvent(int port, Object envelope, boolean isString) {
	}

	public void menuAction(int item) {
	}

	public void handleCommand(int item) {
	}

	public int getInputCount() {
		return 0;
	}

	public int getStateCount() {
		return getInputCount();
	}

	public int getOutputCount() {
		return getLabels().length - getStateCount();
	}

	public double getInitialValue(int port) {
		return 0;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public Integer getFlavor() {
		return size;
	}

	public Color getColor() {
		return Color.gray;
	}

	public Dimension getSize() {
		return new Dimension(100, 100);
	}

	public PluginView createView(ViewSettings settings) {
		return null;
	}

	public View createView(ViewHost host) {
		return null;
	}

	public PluginView getView(ViewSettings settings) {
		return createView(settings);
	}

	// Inputs and outputs

	public Object getInputAt(double time, int port, Location at) {
		return inputValue(time, port, at);
	}

	/** A network input's node count or nodes (for a query), else the value at the state's key. */
	public Object fetchValue(double time, int port, State state) {
		Source s = source(port);
		if (state.query == StateQuery.NODE_COUNT)
			return s == null ? null : Integer.valueOf(s.size);
		if (state.query == StateQuery.NODES)
			return s == null ? null : new Vector<>(s.nodes);
		return inputValue(time, port, state);
	}

	protected void setValueAt(int port, double time, Location at, Object value) {
		store(port, time, at, value);
	}

	public Object getValueAt(double time, int port, Location at) {
		return stored(port, time, at);
	}

	protected void sendOutput(int port, double time, State state, Object value) {
		store(port, time, state, value);
	}

	public Object requestValue(double time, int port, State state) {
		return stored(port, time, state);
	}

	/** Sets every value stored on the ports to one value. */
	public void fillPorts(double value, int[] ports) {
		for (int port : ports)
			for (Object index : storedIndexes(port))
				store(port, currentTime, index, Double.valueOf(value));
	}

	/** The component's grid of cells; when it changes, the window is laid out again around the
	 * shown view once the view has been rebuilt for it. */
	public void setGrid(int rows, int cols) {
		boolean changed = rows != gridRows || cols != gridCols;
		gridRows = rows;
		gridCols = cols;
		if (changed && frame.getView() != null)
			SwingUtilities.invokeLater(frame::relayout);
	}

	/** How a port is addressed: the stand-in addresses each port by its source's shape, so this
	 * changes nothing. */
	public void setPortMode(int port, int mode) {
	}

	/** The view follows a change of the grid's size, and the window the view's new size. */
	public void setResized(boolean resized) {
		if (resized && frame.getView() instanceof RasterView) {
			((RasterView) frame.getView()).checkResize();
			frame.relayout();
		}
	}

	public void relayout(boolean relayout) {
		if (relayout)
			frame.relayout();
	}

	// The host's side

	@Override
	protected void hostReload() {
		loadProperties();
	}

	@Override
	public int hostInputCount() {
		return getStateCount();
	}

	@Override
	public void hostStart() {
		refresh();
	}

	/** Grid input 0 to deliver, scalar inputs to receive, network inputs to handleEvent. */
	@Override
	public void hostStep(double t) {
		for (int port = 0; port < getStateCount(); port++) {
			Source s = source(port);
			if (s == null)
				continue;
			for (Record r : inputChanges(t, port))
				if (s.shape == Source.Shape.SCALAR)
					receive(new UpdateEvent(r.value), port);
				else if (s.shape == Source.Shape.GRID && port == 0)
					deliver(0, new PacketEvent((GridPoint) r.index, r.value), true);
				else if (s.shape == Source.Shape.NETWORK)
					handleEvent(port, new Envelope(r.index, r.value), false);
		}
	}

	@Override
	public void hostMenu(int item) {
		if (item < menuItems.length)
			menuAction(item);
		else
			handleCommand(item - menuItems.length);
	}

	@Override
	protected JComponent hostView() {
		PluginView view = getView((ViewSettings) frame);
		return view != null ? view : (JComponent) builtView;
	}

	/** The values set on a port, by index: rows for a grid's cells, else a list. */
	@Override
	public Object hostOutput(double t, int port) {
		List<Object> rows = new ArrayList<>();
		List<Object> row = null;
		int lastRow = -1;
		for (Object index : storedIndexes(port)) {
			State at = new State();
			at.setKey(index);
			Object value = requestValue(t, port, at);
			if (index instanceof GridPoint) {
				if (((GridPoint) index).getRow() != lastRow) {
					lastRow = ((GridPoint) index).getRow();
					rows.add(row = new ArrayList<>());
				}
				row.add(value);
			} else
				rows.add(value);
		}
		return rows;
	}
}
