/*
 * Tests the SigGen plug-in, whose view holds one spinner per row; its outputs Out0, Out1 and so on
 * are the spinner values, kept together in the Value property. properties fills the dialog and
 * then presses a button. The tests check that a spinner edit is saved and restored, that a new
 * range clamps values to its midpoint while keeping the same spinners, that Cancel and closing the
 * window change nothing, and that added rows start at the midpoint with 25-pixel spinners.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nova.Session;
import nova.visual.view.RangePanel;

class SigGenTest {
	// "Properties...": rows, min, max and 1 decimal, then the button (null: the window's close).
	static void properties(Session session, int rows, String min, String max, String button) throws Exception {
		Host.menu(session, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(rows);
			RangePanel range = Host.find(d, RangePanel.class, 0);
			Host.find(range, JTextField.class, 0).setText(min);
			Host.find(range, JTextField.class, 1).setText(max);
			// One decimal gives the spinner models a step of 0.1.
			Host.find(range, JTextField.class, 2).setText("1");
			Host.press(d, button);
		});
	}

	@Test
	void spinnerSetsItsRowsOutputWhichComesBackOnReopening(@TempDir File dir) throws Exception {
		Session session = Host.show(Host.example("siggen.model"));
		// Spinner 1 is set on the event thread; its value shows as Out1 and in the Value property.
		Host.edt(() -> ((SigGenView) session.frame.getView()).spinners[1].setValue(42.5));
		assertEquals("t=2 Out0=10.0 Out1=42.5 Out2=30.0", Host.run(session).get(2));
		assertEquals("10.0 42.5 30.0", session.plugin.getProperty("Value"));
		File saved = new File(dir, "siggen.model");
		session.save(saved);
		Host.close(session);
		Session reopened = Host.show(Session.open(saved));
		// The reopened model gives the saved values from t = 0 on, and spinner 1 holds 42.5.
		assertEquals("t=0 Out0=10.0 Out1=42.5 Out2=30.0", Host.run(reopened).get(0));
		assertEquals(42.5, ((SigGenView) reopened.frame.getView()).spinners[1].getValue());
		Host.close(reopened);
	}

	@Test
	void newRangeClampsToItsMidpointAndTheViewFollows() throws Exception {
		Session session = Host.show(Host.open("plugin=SigGen", "steps=1", "prop.rows=3", "prop.Value=10 20 90"));
		SigGenView view = (SigGenView) session.frame.getView();
		JSpinner[] spinners = view.spinners;
		// The range 15..55 has midpoint 35, so 10 and 90 fall outside and become 35 while 20
		// stays.
		properties(session, 3, "15", "55", "OK");
		assertEquals("t=0 Out0=35.0 Out1=20.0 Out2=35.0", Host.run(session).get(0));
		// The same spinner array is kept, and its models take the new value, maximum and step.
		assertSame(spinners, view.spinners);
		SpinnerNumberModel model = (SpinnerNumberModel) spinners[2].getModel();
		assertEquals(35.0, model.getValue());
		assertEquals(55.0, model.getMaximum());
		assertEquals(0.1, model.getStepSize());

		// Cancel and closing the window, each with other settings entered, leave Value, rows, the
		// spinners and the maximum as they were.
		for (String button : new String[] { "Cancel", null }) {
			properties(session, 5, "0", "1", button);
			assertEquals("35.0 20.0 35.0", session.plugin.getProperty("Value"));
			assertEquals(3, session.plugin.getIntProperty("rows"));
			assertSame(spinners, view.spinners);
			assertEquals(55.0, model.getMaximum());
		}

		// The same range with more rows: the new rows start at the midpoint.
		properties(session, 5, "15", "55", "OK");
		assertEquals("t=0 Out0=35.0 Out1=20.0 Out2=35.0 Out3=35.0 Out4=35.0", Host.run(session).get(0));
		assertEquals(35.0, view.spinners[4].getValue());
		// the view takes viewSize(), 25 px a row, and the window follows
		assertEquals(25, view.spinners[4].getHeight());
		// With 12 rows each spinner still gets 25 pixels.
		properties(session, 12, "15", "55", "OK");
		assertEquals(25, view.spinners[11].getHeight());
		Host.close(session);
	}
}
