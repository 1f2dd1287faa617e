/* Stand-in of the host program (see README): the plug-in base of Minsky, which runs the stock-flow
 * elements the plug-in adds. */
package nova.visual.doc;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import nova.visual.Loader;
import nova.visual.NVFrame;
import nova.visual.util.Convert;
import nova.visual.view.ComponentView;
import nova.visual.view.ViewModel;

public abstract class ModelPlugin extends PluginCore {
	/** The step of the model's time. */
	static final double DT = 1.0;
	private final List<Node> elements = new ArrayList<>();

	public ModelPlugin(String title, Integer count, NVFrame frame) {
		super(title, count, frame);
	}

	public ModelPlugin(String title, Integer count, Loader loader, NVFrame frame) {
		super(title, count, frame);
	}

	public void initialize() {
		loadCsv();
	}

	public void load(Loader loader) {
		loadRecord(loader);
		loadCsv();
	}

	public void rebuild() {
		loadCsv();
	}

	public void defineParameters(String[] keysAndValues) {
		setProperties(keysAndValues);
	}

	public String getParameter(String key) {
		return getProperty(key);
	}

	public void setParameter(String key, Object value) {
		setProperty(key, value);
	}

	public void updatePorts(String[] labels) {
		setLabels(labels);
	}

	// What the plug-in does at each point of its life; the host calls these.

	public void loadCsv() {
	}

	public void chooseFile(int item) {
	}

	protected void buildVariables() {
	}

	public void updateValues(double time) {
	}

	public void refresh() {
	}

	public int getInputCount() {
		return 0;
	}

	/** The size of the view on the host's canvas; null leaves it to the view. */
	public Dimension getPreferredSize() {
		return null;
	}

	public ComponentView getView(ViewModel model) {
		return null;
	}

	// The model's elements

	public void clearElements() {
		elements.clear();
	}

	public void addElement(Node element) {
		elements.add(element);
	}

	private List<Stock> stocks() {
		List<Stock> stocks = new ArrayList<>();
		for (Node e : elements)
			if (e instanceof Stock)
				stocks.add((Stock) e);
		return stocks;
	}

	/** Each stock back to its initial value. */
	public void reset() {
		for (Stock s : stocks())
			s.value = s.initialValue;
	}

	// Variables take their inputs, then every flow moves its value from its source to its target.
	private void runElements(double time) {
		Map<String, Object> names = new HashMap<>();
		int input = 0;
		for (Node e : elements) {
			if (e instanceof InputVariable && ((InputVariable) e).external) {
				Double v = Convert.toDouble(getInput(time, input++));
				e.value = v == null ? 0.0 : v;
			}
			if (!(e instanceof Flow))
				names.put(e.name, e.value);
		}
		List<Flow> flows = new ArrayList<>();
		for (Node e : elements)
			if (e instanceof Flow && ((Flow) e).expression != null) {
				Double v = Convert.toDouble(((Flow) e).expression.evaluate(names));
				e.value = v == null ? 0.0 : v;
				flows.add((Flow) e);
			}
		for (Flow f : flows) {
			if (f.source != null)
				f.source.value -= f.value * DT;
			if (f.target != null)
				f.target.value += f.value * DT;
		}
	}

	// The host's side

	@Override
	protected void hostReload() {
		loadCsv();
	}

	@Override
	public int hostInputCount() {
		return getInputCount();
	}

	@Override
	public void hostStart() {
		buildVariables();
		reset();
	}

	@Override
	public void hostStep(double t) {
		runElements(t);
		updateValues(t);
	}

	@Override
	public void hostMenu(int item) {
		chooseFile(item);
	}

	@Override
	protected JComponent hostView() {
		JComponent view = (JComponent) getView(frame);
		view.setPreferredSize(getPreferredSize());
		return view;
	}

	/** Output k is the k-th stock's value. */
	@Override
	public Object hostOutput(double t, int port) {
		List<Stock> stocks = stocks();
		int k = port - getInputCount();
		return k < stocks.size() ? (Object) stocks.get(k).value : null;
	}
}
