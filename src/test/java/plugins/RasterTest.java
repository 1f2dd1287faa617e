/*
 * Tests the Raster plug-in, which shows a grid input as coloured cells, lets the mouse edit cells,
 * keeps the edits in a value property when constant is set, and rebuilds its view from a
 * properties dialog. The helpers send synthetic mouse events straight to a cell component on the
 * event thread: click sends a left MOUSE_CLICKED, and drag presses one cell, enters another and
 * releases on the first. The tests cover the grid input with Reset, stepping and wrapping on
 * click, copying by drag, keeping constant edits through save and reopen, and dialog changes that
 * rebuild the view or stop at a bad legend.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nova.Session;
import nova.visual.util.ColorScale;

class RasterTest {
	/**
	 * Sends a single event of the given id and button, with one click at (1,1), to the view's
	 * component at index cell; cells count row by row, so index 4 of a 3-column grid is (1,1).
	 */
	static void mouse(Session session, int cell, int id, int button) throws Exception {
		Host.edt(() -> {
			Component c = session.frame.getView().getComponent(cell);
			c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, button));
		});
	}

	static void click(Session session, int cell) throws Exception {
		mouse(session, cell, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
	}

	/**
	 * The release goes to the pressed cell, as Swing delivers it; entering the target while the
	 * button is down is what copies the value.
	 */
	static void drag(Session session, int from, int to) throws Exception {
		mouse(session, from, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1);
		mouse(session, to, MouseEvent.MOUSE_ENTERED, 0);
		mouse(session, from, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1);
	}

	@Test
	void gridInputSetsTheCellsEachStepAndResetRefillsThemFromTimeZero() throws Exception {
		Session session = Host.show(Host.example("raster.model"));
		// Out at t = 4 holds 10 times the cell index plus t, and the part after " | 0:" is the
		// step's display event on port 0.
		assertTrue(Host.run(session).get(4).startsWith(
				"t=4 Out=[[4.0 14.0 24.0] [34.0 44.0 54.0] [64.0 74.0 84.0]] | 0:{(0,0)=4.0, (0,1)=14.0"));
		// 44 in 0..100 falls in the 4th of the 8 legend colours.
		assertEquals(Color.green, session.frame.getView().getComponent(4).getBackground());
		// Menu item 1 is Reset; line(4) then carries the values read at time 0.
		Host.edt(() -> session.plugin.hostMenu(1));
		assertTrue(session.line(4).startsWith("t=4 Out=[[0.0 10.0 20.0] [30.0 40.0 50.0] [60.0 70.0 80.0]]"));
		Host.close(session);
	}

	@Test
	void leftClickStepsByTheLegendStepWrappingToLowAndDragCopiesThePressedValue() throws Exception {
		// One row of four cells holding 88, 96, 104 and 112; the legend step is 100 / 8 = 12.5.
		Session session = Host.show(Host.open("plugin=Raster", "steps=1", "prop.rows=1", "prop.cols=4",
				"in.0=88+8*c", "in.0.grid=1x4"));
		Host.run(session);
		click(session, 0); // 88 + 100/8 = 100.5, not past high
		click(session, 1); // 96 + 12.5 wraps to low
		// A right click changes nothing: cell 2 still shows 104.
		mouse(session, 2, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
		drag(session, 0, 3); // the pressed cell shows 100
		// Entering a cell with no button held copies nothing.
		mouse(session, 2, MouseEvent.MOUSE_ENTERED, 0);
		assertTrue(session.line(0).startsWith("t=0 Out=[[100.5 0.0 104.0 100.0]]"));
		click(session, 0); // the shown 100 + 12.5 wraps
		assertTrue(session.line(0).startsWith("t=0 Out=[[0.0 "));
		// Without constant, the edits are not written to the value property.
		assertEquals("", session.plugin.getProperty("value"));
		Host.close(session);
	}

	@Test
	void constantRasterKeepsEditedCellsThroughPropertiesAndReopeningUntilReset(@TempDir File dir) throws Exception {
		Locale format = Locale.getDefault(Locale.Category.FORMAT);
		// The German format writes decimals with a comma, yet the value property must read with a
		// point; the old locale is restored in finally.
		Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY); // a comma for the decimal point
		try {
			// With constant set and no input, every cell starts as null.
			Session session = Host.show(Host.open("plugin=Raster", "steps=1", "prop.constant=true"));
			Host.run(session);
			Host.menu(session, 0, d -> {
				// Rows go to 4, giving a 4x3 grid, so cell 4 is (1,1) and cell 8 is (2,2).
				Host.find(d, JSpinner.class, 0).setValue(4);
				Host.click(d, "OK");
			});
			for (int i = 0; i < 3; i++)
				click(session, 4);
			drag(session, 4, 8);
			Host.menu(session, 0, d -> Host.click(d, "OK")); // the same size keeps them
			// value lists row, column and value for each edited cell, with six decimals.
			assertEquals("1 1 36.500000 2 2 36.000000", session.plugin.getProperty("value"));
			File saved = new File(dir, "raster.model");
			// The saved value property brings the edited cells back on reopening, with every other
			// cell still null.
			session.save(saved);
			Host.close(session);
			Session reopened = Host.show(Session.open(saved));
			String cells = "t=0 Out=[[null null null] [null 36.5 null] [null null 36.0] [null null null]]";
			assertTrue(Host.run(reopened).get(0).startsWith(cells));
			assertEquals(36.0, ((RasterView) reopened.frame.getView()).values[2][2]);
			// Reset clears the value property and every cell.
			Host.edt(() -> reopened.plugin.hostMenu(1));
			assertEquals("", reopened.plugin.getProperty("value"));
			assertTrue(reopened.line(0).startsWith("t=0 Out=[[null null null] [null null null] [null null null] [null null null]]"));
			Host.close(reopened);
		} finally {
			Locale.setDefault(Locale.Category.FORMAT, format);
		}
	}

	@Test
	void propertiesKeepBlankSizesRebuildTheViewAndStopAtABadLegend() throws Exception {
		Session session = Host.show(Host.open("plugin=Raster", "prop.colwidth=12", "in.0=50", "in.0.grid=2x4"));
		Host.menu(session, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(2);
			Host.find(d, JSpinner.class, 1).setValue(4);
			// Text field 2 sets row height 20 and the blank field 3 leaves column width at 12; in
			// the legend, field 1 sets the high to 200 and the spinner sets 4 colours.
			Host.find(d, JTextField.class, 2).setText("20");
			Host.find(d, JTextField.class, 3).setText(" ");
			Host.find(Host.find(d, ColorScale.class, 0), JTextField.class, 1).setText("200");
			Host.find(Host.find(d, ColorScale.class, 0), JSpinner.class, 0).setValue(4);
			Host.click(d, "OK");
		});
		Raster raster = (Raster) session.plugin;
		assertEquals("2 4 20 12 200.0", raster.getProperty("rows") + " " + raster.getProperty("cols") + " "
				+ raster.getProperty("rowheight") + " " + raster.getProperty("colwidth") + " "
				+ raster.getProperty("cell_color_high"));
		// 2 rows by 4 columns gives 8 cells, and cell 7 is the last.
		assertEquals(8, session.frame.getView().getComponentCount());
		Component cell = session.frame.getView().getComponent(7);
		assertEquals(20, cell.getPreferredSize().height);
		// 50 in 0..200 falls in the 2nd of the 4 new colours.
		assertEquals(Color.red, cell.getBackground());
		// The rebuilt view already holds the input at t = 0 without a run.
		assertEquals("t=0 Out=[[50.0 50.0 50.0 50.0] [50.0 50.0 50.0 50.0]]", session.line(0));

		// A one-element array lets the handler record the error's title.
		String[] error = { null };
		Host.menu(session, 0, d -> {
			// The non-numeric legend low raises an error as an internal frame in the layered pane,
			// so Host.await polls there; afterwards rows stay 2 and the view keeps 8 cells.
			Host.find(d, JSpinner.class, 0).setValue(5);
			Host.find(Host.find(d, ColorScale.class, 0), JTextField.class, 0).setText("low");
			// The error shows inside the frame; answer it.
			Host.await(() -> {
				for (Component c : session.frame.getLayeredPane().getComponents())
					if (c instanceof JInternalFrame)
						return (JInternalFrame) c;
				return null;
			}, f -> {
				error[0] = f.getTitle();
				Host.click(f, "OK");
			});
			Host.click(d, "OK");
		});
		assertEquals("Error", error[0]);
		assertEquals("2", raster.getProperty("rows"));
		assertEquals(8, session.frame.getView().getComponentCount());
		Host.close(session);
	}
}
