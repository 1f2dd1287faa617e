/*
 * A settings panel for a Histogram that shows one spinner each for Size, Center and Width as label
 * and spinner pairs in a three-row grid. The panel listens to all three spinners and writes any
 * change straight into the histogram's parameters. updateSpinners copies the histogram's current
 * values into the spinners.
 */
package plugins;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.visual.view.PluginView;
import nova.visual.view.ViewModel;

/**
 * Settings view for a Histogram
 */
class HistogramView extends PluginView implements ChangeListener {
  private JSpinner sizeSpinner;
  private JSpinner centerSpinner;
  private JSpinner widthSpinner;

  final Histogram histogram;

  public HistogramView(Histogram histogram, ViewModel model) {
    super(model);
    this.histogram = histogram;
    initComponents();
  }

  public void initComponents() {
    removeAll();

    // Setup for size
    SpinnerModel sizeModel = new SpinnerNumberModel(1, // initial
        1, // min
        1000, // max
        1); // step
    sizeSpinner = new JSpinner(sizeModel);

    // The no-argument model starts at 0 with step 1 and no bounds, so Center may go negative,
    // while the Size and Width models range from 1 to 1000.
    SpinnerModel centerModel = new SpinnerNumberModel();
    centerSpinner = new JSpinner(centerModel);

    SpinnerModel widthModel = new SpinnerNumberModel(2, // initial
        1, // min
        1000, // max
        1); // step
    widthSpinner = new JSpinner(widthModel);

    setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createRaisedBevelBorder(), BorderFactory.createEmptyBorder(10, 10,
        10, 10)));

    setLayout(new GridLayout(3, 2, 0, 0));
    add(new JLabel("Size"));
    add(sizeSpinner);
    add(new JLabel("Center"));
    add(centerSpinner);
    add(new JLabel("Width"));
    add(widthSpinner);
    sizeSpinner.addChangeListener(this);
    centerSpinner.addChangeListener(this);
    widthSpinner.addChangeListener(this);

    validate();

    // The listeners are already attached, so these setValue calls can echo the same values back
    // through stateChanged. setSize ignores an unchanged size, so this does not rebuild.
    updateSpinners();
  }

  public void updateSpinners() {
    sizeSpinner.setValue(new Double(histogram.getSize()));
    centerSpinner.setValue(new Double(histogram.getCenter()));
    widthSpinner.setValue(new Double(histogram.getWidth()));
    repaint();
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // Any source other than the size and center spinners is treated as the width spinner.
    if (e.getSource().equals(sizeSpinner))
      histogram.setSize(toInt(sizeSpinner.getValue()));
    else if (e.getSource().equals(centerSpinner))
      histogram.setCenter(toInt(centerSpinner.getValue()));
    else
      histogram.setWidth(toInt(widthSpinner.getValue()));
    repaint();
  }

  /**
   * A spinner may hold a Double set by updateSpinners or an Integer from its own model. Doubles
   * round to the nearest whole number with ties to even, so 2.5 gives 2.
   */
  private int toInt(Object n) {
    if (n instanceof Double)
      return (int)Math.rint(((Double)n).doubleValue());
    else
      return (((Integer)n).intValue());
  }
}
