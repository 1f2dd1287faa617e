/* Stand-in of the host program (see README): fields editing a range (min, max and decimals). */
package nova.visual.view;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nova.visual.doc.RangeModel;

public class RangePanel extends JPanel {
	private final RangeModel model;
	final JTextField minField;
	final JTextField maxField;
	final JTextField decimalsField;

	public RangePanel(Component owner, RangeModel model) {
		super(new GridLayout(3, 2, 5, 0));
		this.model = model;
		minField = field("Min", Double.toString(model.getMin()));
		maxField = field("Max", Double.toString(model.getMax()));
		decimalsField = field("Decimals", Integer.toString(model.getDecimals()));
	}

	private JTextField field(String label, String text) {
		JTextField field = new JTextField(text, 6);
		field.setName(label);
		add(new JLabel(label));
		add(field);
		return field;
	}

	/** Hands the fields to the model; a field that is not a number leaves the range as it was. */
	public void apply() {
		try {
			model.setRange(Double.parseDouble(minField.getText().trim()),
					Double.parseDouble(maxField.getText().trim()),
					Integer.parseInt(decimalsField.getText().trim()));
		} catch (NumberFormatException e) {
		}
	}
}
