/* Stand-in of the host program (see README): a colour legend that edits a palette of colours and
 * its count, and the low and high values that the palette spans. */
package nova.visual.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import nova.Nova;

public class ColorScale extends JPanel {
	/** The colours of a legend. */
	public static class Palette {
		final List<Color> colors = new ArrayList<>();

		public Color[] getColors() {
			return colors.toArray(new Color[0]);
		}

		public int getCount() {
			return colors.size();
		}
	}

	private final Palette palette = new Palette();
	private final double low;
	private final double high;
	final JTextField lowField;
	final JTextField highField;
	final JSpinner countSpinner;
	private final JPanel swatches = new JPanel();

	public ColorScale(Color[] colors, double low, double high, int count) {
		this.low = low;
		this.high = high;
		palette.colors.addAll(Arrays.asList(colors));
		resize(count);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(swatches);
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 0));
		lowField = new JTextField(Nova.numberFormat.format(low), 6);
		highField = new JTextField(Nova.numberFormat.format(high), 6);
		countSpinner = new JSpinner(new SpinnerNumberModel(palette.getCount(), 1, 256, 1));
		countSpinner.addChangeListener(e -> {
			resize((Integer) countSpinner.getValue());
			showSwatches();
		});
		fields.add(new JLabel("Low"));
		fields.add(lowField);
		fields.add(new JLabel("High"));
		fields.add(highField);
		fields.add(new JLabel("Colors"));
		fields.add(countSpinner);
		add(fields);
		showSwatches();
	}

	// Drops colours past the count, or repeats the last colour up to it.
	private void resize(int count) {
		List<Color> colors = palette.colors;
		while (colors.size() > Math.max(count, 1))
			colors.remove(colors.size() - 1);
		while (colors.size() < count)
			colors.add(colors.isEmpty() ? Color.gray : colors.get(colors.size() - 1));
	}

	// One button a colour; a click chooses a new colour for it.
	private void showSwatches() {
		swatches.removeAll();
		swatches.setLayout(new GridLayout(0, 8, 1, 1));
		for (int i = 0; i < palette.getCount(); i++) {
			final int k = i;
			JButton swatch = new JButton(" ");
			swatch.setBackground(palette.colors.get(k));
			swatch.setOpaque(true);
			swatch.addActionListener(e -> {
				Color c = JColorChooser.showDialog(this, "Color", palette.colors.get(k));
				if (c != null) {
					palette.colors.set(k, c);
					swatch.setBackground(c);
				}
			});
			swatches.add(swatch);
		}
		revalidate();
		repaint();
	}

	public Palette getPalette() {
		return palette;
	}

	public double getLow() throws ParseException {
		return parse(lowField.getText());
	}

	public double getHigh() throws ParseException {
		return parse(highField.getText());
	}

	/** The span of one colour. */
	public double getStep() throws ParseException {
		return (getHigh() - getLow()) / palette.getCount();
	}

	private static double parse(String text) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Number n = Nova.numberFormat.parse(text.trim(), pos);
		if (n == null || pos.getIndex() != text.trim().length())
			throw new ParseException(text, pos.getIndex());
		return n.doubleValue();
	}

	/** Maps low..high as typed (as built, where the text is not a number) onto the colours in equal
	 * bands; values outside take the end colours. */
	public Color colorFor(double value, Color[] colors) {
		double low = this.low, high = this.high;
		try {
			double typedLow = getLow();
			high = getHigh();
			low = typedLow;
		} catch (ParseException e) {
		}
		if (colors.length == 0)
			return Color.gray;
		if (high <= low)
			return colors[0];
		int k = (int) Math.floor((value - low) / (high - low) * colors.length);
		return colors[Math.max(0, Math.min(colors.length - 1, k))];
	}
}
