/* Stand-in of the host program (see README): the plug-in base of Histogram. */
package nova.visual.doc;

import javax.swing.JComponent;

import nova.common.Context;
import nova.visual.Loader;
import nova.visual.NVFrame;
import nova.visual.view.ComponentView;
import nova.visual.view.ViewModel;

public abstract class ParameterPlugin extends PluginCore {
	public ParameterPlugin(String title, Integer size, NVFrame frame) {
		super(title, size, frame);
	}

	public ParameterPlugin(String title, Integer size, Loader loader, NVFrame frame) {
		super(title, size, frame);
	}

	/** Hands a positive constructor size to applySize, then builds the buckets. */
	public void initialize() {
		if (size != null && size > 0)
			applySize(size);
		initBuckets();
	}

	public void load(Loader loader) {
		loadRecord(loader);
		initBuckets();
	}

	public void rebuild() {
		initBuckets();
		rebuildView();
	}

	public void defineParameters(String[] keysAndValues) {
		setProperties(keysAndValues);
	}

	public int getIntParameter(String key) {
		return getIntProperty(key);
	}

	public void setParameter(String key, Object value) {
		setProperty(key, value);
	}

	// What the plug-in does at each point of its life; the host calls these.

	public void initBuckets() {
	}

	public void applySize(Integer size) {
	}

	public void loadParameters() {
	}

	public void addSample(double time) {
	}

	public void clearCounts() {
	}

	public int getInputCount() {
		return 0;
	}

	public Object getValue(double time, int port) {
		return null;
	}

	public ComponentView getView(ViewModel model) {
		return null;
	}

	/** Input port's value at time t, at the environment's index; null where it is not a number. */
	public Object evaluateInput(double time, int port, Context env) {
		Object value = inputValue(time, port, env);
		return value instanceof Number ? value : null;
	}

	// The host's side

	@Override
	protected void hostReload() {
		initBuckets();
	}

	@Override
	public int hostInputCount() {
		return getInputCount();
	}

	@Override
	public void hostStart() {
		loadParameters();
	}

	@Override
	public void hostStep(double t) {
		addSample(t);
	}

	@Override
	public void hostMenu(int item) {
	}

	@Override
	protected JComponent hostView() {
		return (JComponent) getView(frame);
	}

	@Override
	public Object hostOutput(double t, int port) {
		return getValue(t, port);
	}
}
