/*
 * Holds the min, max and decimal count that bound every SigGen value. setRange ignores a call that
 * changes nothing; otherwise it marks the owner changed, stores the new bounds and clamps the
 * owner's values into them.
 */
package plugins;

import nova.visual.doc.RangeModel;

public class SigGenSpinnerRec implements Cloneable, RangeModel
{
  public double min;
  public double max;
  public int decimals;
  final SigGen owner;

  public SigGenSpinnerRec(SigGen owner, double min, double max, int decimals) {
    this.owner = owner;
    this.min = min;
    this.max = max;
    this.decimals = decimals;
  }

  public void setRange(double newMin, double newMax, int newDecimals) {
    if ((newMin == min) && (newMax == max) && (newDecimals == decimals)) return;
    owner.changeTracker.markChanged();
    min = newMin;
    max = newMax;
    decimals = newDecimals;

    owner.clampValues();
  }
  /**
   * A shallow copy that shares the owner. Because the class is Cloneable, super.clone succeeds and
   * null is not returned.
   */
  public SigGenSpinnerRec copy() {
    try {
      return (SigGenSpinnerRec)super.clone();
    } catch (CloneNotSupportedException e) {}return null;
  }

  public int getDecimals()
  {
    return decimals;
  }

  public double getMax() {
    return max;
  }
  public double getMin() {
    return min;
  }
  @Override
  public Object clone() {
    return copy();
  }
}
