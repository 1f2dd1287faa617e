/* Stand-in of the host program (see README): a ColorScale with a title. */
package nova.visual.util;

import java.awt.Color;

import javax.swing.BorderFactory;

public class ColorLegend extends ColorScale {
	public ColorLegend(Color[] colors, double low, double high, int count) {
		super(colors, low, high, count);
	}

	public ColorLegend(Color[] colors, double low, double high, int count, String title) {
		this(colors, low, high, count);
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
