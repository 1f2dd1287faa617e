/* Stand-in of the host program (see README): the core that every plug-in base shares: properties,
 * port labels, menu items, input sources, stored outputs, the current time and the display
 * publisher. Each base adds its own names for these and its own lifecycle, through the host*
 * methods the start calls. */
package nova.visual.doc;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import nova.common.Context;
import nova.common.GridPoint;
import nova.common.Record;
import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.view.display.Publisher;

public abstract class PluginCore {
	/** The constructor's Integer. */
	protected final Integer size;
	protected final NVFrame frame;
	private final Map<String, String> properties = new LinkedHashMap<>();
	private String[] labels = new String[0];
	protected String[] menuItems = new String[0];
	// port -> index -> time -> value
	private final Map<Integer, Map<Object, TreeMap<Double, Object>>> outputs = new HashMap<>();
	/** The time of the step under way. */
	public double currentTime;
	public final Publisher publisher = new Publisher();
	public final ChangeTracker changeTracker = new ChangeTracker();
	private boolean viewOpen;

	protected PluginCore(String name, Integer size, NVFrame frame) {
		this.size = size;
		this.frame = frame;
	}

	// Properties

	public void setProperties(String[] keysAndValues) {
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			properties.put(keysAndValues[i], keysAndValues[i + 1]);
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, String.valueOf(value));
	}

	public int getIntProperty(String key) {
		return Integer.parseInt(getProperty(key));
	}

	/** The default where the property is absent or not a whole number. */
	public int getIntProperty(String key, int defaultValue) {
		try {
			return getIntProperty(key);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public double getDoubleProperty(String key) {
		return Double.parseDouble(getProperty(key));
	}

	public Boolean getBooleanProperty(String key) {
		return Boolean.valueOf(getProperty(key));
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	protected void loadRecord(ModelReader reader) {
		properties.putAll(reader.properties);
	}

	/** Reopens the plug-in over saved properties, where it has no loading constructor. */
	public void hostRestore(Map<String, String> saved) {
		properties.putAll(saved);
		hostReload();
	}

	// Ports and menu

	public void setLabels(String[] labels) {
		this.labels = labels == null ? new String[0] : labels;
	}

	public String[] getLabels() {
		return labels;
	}

	public void setMenuItems(String[] items) {
		menuItems = items;
	}

	public String[] hostMenuItems() {
		return menuItems;
	}

	public Component dialogParent() {
		return frame.getContentPane();
	}

	public Simulator getSimulator() {
		return frame.simulator;
	}

	// Inputs

	protected Source source(int port) {
		return port >= 0 && port < frame.inputs.size() ? frame.inputs.get(port) : null;
	}

	/** Input port's value at time t and an index; null where the port is not connected. */
	protected Object inputValue(double t, int port, Object index) {
		Source s = source(port);
		return s == null ? null : s.value(t, index);
	}

	/** Input port's value at time t, with no index. */
	public Object getInput(double time, int port) {
		return inputValue(time, port, null);
	}

	/** What changed on an input port since the step before. */
	protected List<Record> inputChanges(double t, int port) {
		Source s = source(port);
		return s == null ? new ArrayList<>() : s.changes(t);
	}

	// Outputs

	private static Object key(Object index) {
		while (index instanceof Context)
			index = ((Context) index).getIndex();
		return index;
	}

	protected void store(int port, double t, Object index, Object value) {
		outputs.computeIfAbsent(port, p -> new HashMap<>()).computeIfAbsent(key(index), k -> new TreeMap<>())
				.put(t, value);
	}

	/** The latest value set at or before t. */
	protected Object stored(int port, double t, Object index) {
		Map<Object, TreeMap<Double, Object>> byIndex = outputs.get(port);
		TreeMap<Double, Object> byTime = byIndex == null ? null : byIndex.get(key(index));
		Map.Entry<Double, Object> e = byTime == null ? null : byTime.floorEntry(t);
		return e == null ? null : e.getValue();
	}

	/** Every index set on a port, a grid's cells row by row, other indexes in order. */
	protected List<Object> storedIndexes(int port) {
		List<Object> indexes = new ArrayList<>(outputs.getOrDefault(port, new HashMap<>()).keySet());
		indexes.sort(Comparator.comparing((Object i) -> i instanceof GridPoint ? ((GridPoint) i).getRow() : 0)
				.thenComparing(i -> i instanceof GridPoint ? ((GridPoint) i).getCol()
						: i instanceof Integer ? (Integer) i : 0));
		return indexes;
	}

	/** Values by index for a port at t, in index order. */
	protected Map<Object, Object> storedAt(int port, double t) {
		Map<Object, Object> values = new LinkedHashMap<>();
		for (Object index : storedIndexes(port))
			values.put(index, stored(port, t, index));
		return values;
	}

	// View

	/** Builds the plug-in's view for the frame; null where it has none. */
	public JComponent openView() {
		viewOpen = true;
		return hostView();
	}

	/** Builds the view again and shows it in the frame, where one is open. */
	protected void rebuildView() {
		if (viewOpen)
			frame.setView(hostView());
	}

	// The lifecycle, as the start drives it

	public abstract int hostInputCount();

	/** The run start. */
	public abstract void hostStart();

	/** One step at time t; currentTime is t. */
	public abstract void hostStep(double t);

	/** Menu item i, counted over hostMenuItems(). */
	public abstract void hostMenu(int item);

	protected abstract JComponent hostView();

	/** The value of a port at t: a value, or a list by index, or rows of a grid. */
	public abstract Object hostOutput(double t, int port);

	/** The base's loading step, over the properties as they stand. */
	protected abstract void hostReload();
}
