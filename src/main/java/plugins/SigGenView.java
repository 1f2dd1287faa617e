/*
 * Shows one spinner per SigGen row in a single column. Each spinner is bounded by the owner's
 * range and steps by 10 to the power minus decimals, so 2 decimals step by 0.01. The owner listens
 * to every spinner and stores edits through setRowValue. updateLayout rebuilds when the row count
 * has changed and otherwise updates values and bounds in place.
 */
package plugins;

import java.awt.GridLayout;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import nova.Nova;
import nova.visual.view.PluginView;
import nova.visual.view.ViewFrame;

public class SigGenView extends PluginView
{
  private static final long serialVersionUID = 1L;
  public static final int DEFAULT_WIDTH = 90;
  public static final int ROW_HEIGHT = 25;
  private SpinnerNumberModel[] models;
  JSpinner[] spinners;
  final SigGen owner;

  public SigGenView(SigGen owner, ViewFrame vframe) {
    super(vframe);
    this.owner = owner;
    rebuild();
  }

  public void rebuild() {
    removeAll();

    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));

    setLayout(new GridLayout(owner.rowCount, 1, 0, 0));
    spinners = new JSpinner[owner.rowCount];
    models = new SpinnerNumberModel[owner.rowCount];
    for (int i = 0; i < owner.rowCount; i++) {
      // SpinnerNumberModel throws if the starting value lies outside its bounds; clampValues keeps
      // the values in range so this holds.
      models[i] = new SpinnerNumberModel(owner.values[i], owner.range.min, owner.range.max, Math.pow(10.0D, -owner.range.decimals));
      spinners[i] = new JSpinner(models[i]);

      JSpinner.NumberEditor ne = new JSpinner.NumberEditor(spinners[i]);
      // The decimal separator follows Nova.locale.
      ne.getFormat().setDecimalFormatSymbols(new DecimalFormatSymbols(Nova.locale));
      spinners[i].setEditor(ne);
      spinners[i].addChangeListener(owner);
      add(spinners[i]);
    }

    validate();
    repaint();
  }

  public void refresh() {
    for (int i = 0; i < owner.rowCount; i++) {
      // The value goes first: each bound change fires too, and writes the spinner's value back.
      spinners[i].setValue(Double.valueOf(owner.values[i]));
      models[i].setMinimum(Double.valueOf(owner.range.min));
      models[i].setMaximum(Double.valueOf(owner.range.max));
      models[i].setStepSize(Double.valueOf(Math.pow(10.0D, -owner.range.decimals)));
    }
  }
  /**
   * Compares with prevRowCount, which SigGen.handleAction sets before changing the count. refresh
   * needs the spinner arrays to match rowCount.
   */
  public void updateLayout() {
    if (owner.rowCount == owner.prevRowCount)
      refresh();
    else
      rebuild();
    validate();
  }
}
