/*
 * Counts how often a numeric input falls into each of a row of equal-width buckets, and exposes
 * each count as an output. Three integer parameters, Size (the bucket count), Center and Width,
 * are declared with defaults 1, 50 and 2. loadParameters copies them into fields that addSample
 * reads, so parameter edits reach the counting only on the next load. Each addSample call
 * evaluates input 0 once and increments at most one bucket. getValue reads the counts back with
 * output indices that start after the single input.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;

import nova.common.Environment;
import nova.visual.Loader;
import nova.visual.NVFrame;
import nova.visual.doc.ParameterPlugin;
import nova.visual.view.ComponentView;
import nova.visual.view.PluginView;
import nova.visual.view.ViewModel;

public class Histogram extends ParameterPlugin {

	// Defaults for the parameters
	private static final int DEFAULT_SIZE = 1;
	private static final int DEFAULT_START = 0;
	private static final int DEFAULT_CENTER = 50;
	private static final int DEFAULT_WIDTH = 2;

  private static final String SIZE_KEY = "Size";
  private static final String CENTER_KEY = "Center";
  private static final String WIDTH_KEY = "Width";

  public static String icon = "histogram.gif";
  public static String info = "Histogram Plugin";

  /**
   * Hit count per bucket. initBuckets allocates it from Size, while loadParameters and clearCounts
   * zero it without resizing.
   */
  private int counts[];
  private int bucketCount;
  private int center;
  private int bucketWidth;

  /**
   * Label 0 names the input and labels 1 to nbuckets name the buckets, so 3 buckets give In,
   * Bkt_00, Bkt_01, Bkt_02.
   */
  public static String[] LABELS(Integer inputCount, Integer nbuckets) {
    String[] labels = new String[inputCount + nbuckets];
    labels[0] = "In";
    for (int i = 0; i < nbuckets; i++)
      labels[i + 1] = String.format("Bkt_%02d", i);
    return labels;
  }

  public Histogram(String title, Integer buckets, NVFrame frame) {
    super(title, buckets, frame);
    setDefaults();
    initialize();
  }

  public Histogram(String title, Integer buckets, Loader loader, NVFrame frame) {
    super(title, buckets, loader, frame);
    setDefaults();
    load(loader);
  }

  public void setDefaults() {
    defineParameters(new String[] { SIZE_KEY, Integer.toString(DEFAULT_SIZE),
        CENTER_KEY, Integer.toString(DEFAULT_CENTER),
        WIDTH_KEY, Integer.toString(DEFAULT_WIDTH) });
  }

  public void initBuckets() {
  // Clear
  counts = new int[getSize()];
  for (int i = 0; i < counts.length; i++) {
    counts[i] = 0;
  }
  setLabels(LABELS(getInputCount(), getBucketCount()));
  }

  public String getTypeName() {
    return "Histogram";
  }

  public void applySize(Integer nbuckets) {
    setSize(nbuckets.intValue());
  }

  public int getInputCount() {
    return 1;
  }

  public int getBucketCount() {
    return getSize();
  }

  public double getDefaultValue(int index) {
    return 0D;
  }

  @Override
  public void clearCounts() {
    for (int i = 0; i < counts.length; i++)
      counts[i] = 0;
  }

  /**
   * A histogram has the default size of 200 x 100 pixels.
   */
  public Dimension getPreferredSize() {
    return new Dimension(200, 100);
  }

  public Color getPrimaryColor() {
    return Color.orange;
  }

  public Color getSecondaryColor() {
    return Color.green;
  }

  /**
   * Counts the first input's value at the given time, from the first step at time zero on.
   */
  public void addSample(double time) {
    // Evaluate the first input as a number
    Number sample = (Number)evaluateInput(time, 0, Environment.current());
    if (sample == null) {
      // Stop processing. Value not good. (error or not number)
      return;
    }
    double value = sample.doubleValue();

    // The buckets sit side by side, centred on center. With center 50, width 2 and 4 buckets,
    // lowest is 46 and the buckets cover [46,48), [48,50), [50,52) and [52,54); the default single
    // bucket covers [49,51).
    double lowest = center - ((bucketCount/2D) * bucketWidth);

    for (int i = 0; i < bucketCount; i++) {
      double bottom = lowest + (i * bucketWidth);
      double top = bottom + bucketWidth;
      // bucket limits
      if (bottom <= value && value < top) {
        counts[i]++;
        break;
      }
    }
  }

  public void loadParameters() {
    bucketCount = getSize();
    center = getCenter();
    bucketWidth = getWidth();
    clearCounts();
  }

  /**
   * With one input, output 1 reads counts[0].
   */
  public Object getValue(double timeNow, int index) {
    // Outputs follow the inputs, so shift the index to the bucket number
    return (new Integer(counts[index - getInputCount()]));
  }

  public int getSize() {
    return getIntParameter(SIZE_KEY);
  }

  /**
   * Only a real size change stores the parameter and calls rebuild.
   */
  public void setSize(int newSize) {
    if (getSize() == newSize)
      return;
    setParameter(SIZE_KEY, Integer.valueOf(newSize));
    rebuild();
  }

  public int getCenter() {
    return getIntParameter(CENTER_KEY);
  }

  /**
   * No rebuild here; the new center reaches addSample once loadParameters runs again.
   */
  public void setCenter(int center) {
    setParameter(CENTER_KEY, Integer.valueOf(center));
  }

  public int getWidth() {
    return getIntParameter(WIDTH_KEY);
  }

  public void setWidth(int bucketWidth) {
    setParameter(WIDTH_KEY, Integer.valueOf(bucketWidth));
  }

  public PluginView buildView(ViewModel model) {
    return new HistogramView(this, model);
  }

  public ComponentView getView(ViewModel model) {
    return buildView(model);
  }
}
