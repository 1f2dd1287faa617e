/*
 * Samples one scalar input over time into a fixed number of bars, each holding the mean of a set
 * number of consecutive non-null samples. The Size property gives the bar count and Width gives
 * the samples per bar. initData reads both, and recompute clears the bars and restarts at the
 * first bar. accumulate fills the bars in order until the last one is full, after which input is
 * ignored. Output columns follow the single input column, the setters rebuild the plugin on any
 * change, and BarGraphMakerView edits both properties.
 */
package plugins;

import java.awt.Color;
import java.awt.Dimension;

import nova.common.InputKey;
import nova.visual.NVFrame;
import nova.visual.doc.Plugin;
import nova.visual.Model;
import nova.visual.view.PanelView;
import nova.visual.view.ViewParent;
import nova.visual.view.View;

public class BarGraphMaker extends Plugin {

    private static final int defaultValue = 1;
    private static final String sizeKey = "Size";
    private static final String widthKey = "Width";
    public static String icon = "histogram.gif";
    public static String info = "Bar Graph Maker Plugin";
    private Double[] bars;
    private int total;
    /**
     * Samples averaged into each bar, taken from Width by initData.
     */
    private int perBar;
    private int barIndex = 0;
    /**
     * Samples already averaged into the current bar. It resets to 0 when the bar fills.
     */
    private int hits = 0;

    /**
     * Builds the titles In, Out_00, Out_01 and so on; for 3 outputs this gives In, Out_00, Out_01,
     * Out_02. Only index 0 is written as an input title.
     */
    public static String[] LABELS(Integer inCount, Integer outCount) {
        String[] result = new String[inCount.intValue() + outCount.intValue()];
        result[0] = "In";
        for (int q = 0; q < outCount.intValue(); q++) {
            result[q + 1] = String.format("Out_%02d", q);
        }
        return result;
    }

    public BarGraphMaker(String id, Integer size, NVFrame frame) {
        super(id, size, frame);
        setDefaults();
        initialize();
    }

    /**
     * Restores from a saved model instead of initializing. Defaults are registered before load
     * reads the model.
     */
    public BarGraphMaker(String id, Integer size, Model model, NVFrame frame) {
        super(id, size, model, frame);
        setDefaults();
        load(model);
    }

    public void setDefaults() {
        addProperties(new String[]{sizeKey, Integer.toString(defaultValue)});
        addProperties(new String[]{widthKey, Integer.toString(defaultValue)});
    }

    public void initPorts() {
        bars = new Double[getSize()];
        for (int q = 0; q < bars.length; q++) {
            bars[q] = 0.0;
        }
        setPortNames(LABELS(getInputCount(), getOutputCount()));
    }

    public String getTitle() {
        return "Bar Graph Maker";
    }

    public void applySize(Integer size) {
        setSize(size.intValue());
    }

    public int getInputCount() {
        return defaultValue;
    }

    public int getOutputCount() {
        return getSize();
    }

    public double valueAt(int col) {
        return 0;
    }

    @Override
    public void recompute() {
        for (int q = 0; q < bars.length; q++) {
            bars[q] = 0.0;
        }
        barIndex = 0;
        hits = 0;
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, 70);
    }

    public Color getColor() {
        return Color.orange;
    }

    public void accumulate(double time) {
        if (barIndex >= total) {
            return;
        }
        Double newValue = (Double) getInput(time, 0, InputKey.scalar());
        if (newValue == null) {
            return;
        }
        // running mean over the samples that fall into the current bar
        bars[barIndex] = bars[barIndex] * hits + newValue;
        bars[barIndex] = bars[barIndex] / ++hits;
        // Once Width samples are in, move to the next bar. When barIndex reaches total, the guard
        // at the top drops further input.
        if (hits == perBar) {
            barIndex++;
            hits = 0;
        }
    }

    public void initData() {
        total = getSize();
        perBar = getWidth();
        recompute();
    }

    public Object getValue(double time, int col) {
        // Output columns start after the input column, so column 1 reads bars[0].
        return bars[col - getInputCount()];
    }

    public int getSize() {
        return getIntProperty(sizeKey, defaultValue);
    }

    public void setSize(int size) {
        // Returning early on an unchanged value avoids a rebuild when the view writes back the
        // current setting.
        if (getSize() == size) {
            return;
        }
        setProperty(sizeKey, size);
        rebuild();
    }

    public int getWidth() {
        return getIntProperty(widthKey, defaultValue);
    }

    public void setWidth(int width) {
        if (getWidth() == width) {
            return;
        }
        setProperty(widthKey, width);
        rebuild();
    }

    public PanelView createView(ViewParent parent) {
        return new BarGraphMakerView(this, parent);
    }

    public View createDefaultView(ViewParent parent) {
        return createView(parent);
    }
}
