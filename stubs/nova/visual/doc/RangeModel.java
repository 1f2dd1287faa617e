/* Stand-in of the host program (see README): a range that a RangePanel edits. */
package nova.visual.doc;

public interface RangeModel {
	void setRange(double min, double max, int decimals);

	double getMin();

	double getMax();

	int getDecimals();
}
