package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import nova.Session;
import plugins.graphterm.PlotPanel;

class GraphTermTest {
	/** Clicks the plot at data (x, y), the x axis from 0 to xHigh, y from 0 to 100 (margins 50, 15, 15, 30). */
	private static void click(PlotPanel plot, double xHigh, double x, double y, int button) {
		int px = (int) Math.round(50 + x * (plot.getWidth() - 65) / xHigh);
		int py = (int) Math.round(plot.getHeight() - 30 - y * (plot.getHeight() - 45) / 100);
		plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_CLICKED, 0, 0, px, py, 1, false, button));
	}

	/** The point list as it is shown. */
	private static String entries(JList<Object> list) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			shown.add(((JLabel) list.getCellRenderer()
					.getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
		return String.join(", ", shown);
	}

	private static String outs(List<String> lines) {
		List<String> outs = new ArrayList<>();
		for (String line : lines)
			outs.add(line.substring(line.indexOf("Out=") + 4));
		return String.join(" ", outs);
	}

	@Test
	@SuppressWarnings("unchecked")
	void editorEditsAcceptsAndRunFollowsGraph() throws Exception {
		Session session = Host.show(Host.example("graphterm.model"));
		String[] seen = new String[2];
		Host.menu(session, 0, d -> {
			PlotPanel plot = Host.find(d, PlotPanel.class, 0);
			JList<Object> list = Host.find(d, JList.class, 0);
			click(plot, 100, 80, 50, 1);
			Host.click(d, "Reset");
			seen[0] = entries(list);
			click(plot, 100, 27, 40, 1); // snaps to x 30
			click(plot, 100, 52, 90, 3); // removes x 50
			Host.click(d, "Accept");
			list.setSelectedIndex(1);
			JTextField y = Host.find(d, JTextField.class, 6);
			y.setText("75");
			y.postActionEvent();
			Host.click(d, "Step Function");
			Host.click(d, "Show Data Points");
			Host.click(d, "Accept");
			click(plot, 100, 80, 50, 1);
			Host.click(d, "Reset");
			seen[1] = entries(list);
			Host.click(d, "OK");
		});
		assertEquals("0 0, 50 100, 100 20", seen[0]);
		assertEquals("0 0, 30 75, 100 20", seen[1]);
		assertEquals("0.0 100.0 11.0 0.0 100.0 true false 0.0 0.0 30.0 75.0 100.0 20.0",
				session.plugin.getProperty("graph"));
		assertEquals("0.0 0.0 0.0 75.0 75.0 75.0 75.0 75.0 75.0 75.0 20.0", outs(Host.run(session)));
		Host.close(session);
	}

	/** Clicks snap x to the data pts. (here every 0.5); a right click removes the point within half a step. */
	@Test
	@SuppressWarnings("unchecked")
	void clicksSnapAndRightClickRemovesNearPoint() throws Exception {
		Session session = Host.show(Host.open("plugin=GraphTerm", "prop.graph=0 10 21 0 100 false true 5 50"));
		String[] seen = new String[2];
		Host.menu(session, 0, d -> {
			PlotPanel plot = Host.find(d, PlotPanel.class, 0);
			JList<Object> list = Host.find(d, JList.class, 0);
			click(plot, 10, 1.37, 20, 1);
			click(plot, 10, 1.2, 30, 1);
			click(plot, 10, -1, 30, 1); // outside the plot
			click(plot, 10, 3, 0, 3); // no point near 3
			list.setSelectedIndex(2);
			click(plot, 10, 5.2, 0, 3); // removes the selected 5
			Host.click(d, "Accept"); // which adds no point back
			for (int i = 0; i < list.getModel().getSize(); i++)
				seen[0] = (seen[0] == null ? "" : seen[0] + " ") + list.getModel().getElementAt(i);
			Host.click(d, "OK");
		});
		assertEquals("1.0 1.5", seen[0]);
		Host.close(session);
	}

	/** Linear between points, flat beyond the ends, or the last point at or before x as steps. */
	@Test
	void valuesInterpolateOrStep() throws Exception {
		for (String step : new String[] { "false", "true" }) {
			Session session = Host.open("plugin=GraphTerm", "steps=8", "in.0=t == 7 ? 'x' : t * 10 - 10",
					"prop.graph=0 100 11 0 100 " + step + " true 20 10 40 30");
			assertEquals(step.equals("true") ? "10.0 10.0 10.0 10.0 10.0 30.0 30.0 30.0"
					: "10.0 10.0 10.0 10.0 20.0 30.0 30.0 30.0", outs(Host.run(session)), step);
		}
	}
}
