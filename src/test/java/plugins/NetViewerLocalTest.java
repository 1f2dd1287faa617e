/*
 * Tests the NetViewerLocal plug-in, which shows a grid input as NetPanel cells whose fill colour
 * and circle size come from each value, with links to neighbouring cells drawn as arrowheads.
 * panel fetches the cell at a grid point, and paint renders a component into an image on the event
 * thread so single pixels can be checked. The tests cover the example's colours, sizes and arrows,
 * the peer flags each link sets on its target, scaling by the Max input and by the fixedsize
 * property, and how the properties dialog and Reset rebuild or refresh the view.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import nova.Session;
import nova.common.GridPoint;

class NetViewerLocalTest {
	static NetPanel panel(Session s, int r, int c) {
		return ((NetLocalRasterView) s.frame.getView()).getPanel(new GridPoint(r, c));
	}

	static BufferedImage paint(java.awt.Component c) throws Exception {
		// The image takes the component's current size, so the component must already be laid out;
		// painting runs on the event thread as Swing requires.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Host.edt(() -> c.paint(img.getGraphics()));
		return img;
	}

	@Test
	void exampleShowsValuesAsColourAndSizeAndLinksWithArrowsIntoTheTarget() throws Exception {
		Session s = Host.show(Host.example("netviewerlocal.model"));
		assertEquals("t=4 Out=[[1000.0 3500.0 6000.0] [3500.0 6000.0 8500.0] [6000.0 8500.0 11000.0]]",
				Host.run(s).get(4));
		NetPanel p = panel(s, 2, 2);
		assertEquals("11000", p.getToolTipText());
		// level 11000 / 50 = 220 is hue 120; size sqrt(220 / (Max 5000 / 50))
		assertEquals(Color.green, p.fillColor);
		assertEquals(Math.sqrt(2.2), p.scale, 1e-9);
		// (1,1) links E: an arrowhead in its colour points into (1,2) from the west
		assertEquals(panel(s, 1, 1).fillColor.getRGB(), paint(panel(s, 1, 2)).getRGB(2, 28));
		// the panel clears its background first, so no old circle or link is left in a corner
		assertEquals(p.getBackground().getRGB(), paint(p).getRGB(0, 59));
		Host.close(s);
	}

	@Test
	void eachLinkGivesItsTargetThePeerFlagOfTheOppositeDirection() throws Exception {
		List<String> m = new ArrayList<>(List.of("plugin=NetViewerLocal", "steps=1"));
		// dr and dc are the row and column offsets of the eight directions N, NE, E, SE, S, SW, W,
		// NW in that order; for example E (i = 2) is (0, +1).
		int[] dr = { -1, -1, 0, 1, 1, 1, 0, -1 }, dc = { 0, 1, 1, 1, 0, -1, -1, -1 };
		for (int i = 0; i < 8; i++) { // ports N..NW, each set at the cell that links into (1,1)
			// Cell (1 - dr[i], 1 - dc[i]) is the neighbour whose link in direction i lands on
			// (1,1); for N that is (2,1), and the added r == 0 also sets N on the whole top row,
			// whose links lead off the grid. Even ports use -2 while the condition holds, odd
			// ports the boolean itself, and the directions sit on ports in.2 onwards.
			String at = "r == " + (1 - dr[i]) + " && c == " + (1 - dc[i]) + (i == 0 ? " || r == 0" : "");
			m.add("in." + (i + 2) + "=" + (i % 2 == 0 ? "(" + at + ") ? -2 : 0" : at));
			m.add("in." + (i + 2) + ".grid=3x3");
		}
		Session s = Host.show(Host.open(m.toArray(new String[0])));
		Host.run(s);
		int peers = 0;
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				for (Object flag : panel(s, r, c).peerFlags.values())
					peers += (Boolean) flag ? 1 : 0;
		assertEquals(8, peers); // all at (1,1); none from the links off the top row
		assertTrue(panel(s, 1, 1).peerFlags.values().stream().allMatch(Boolean.TRUE::equals));
		// Painting the whole view with every link set must complete without error.
		paint(s.frame.getView());
		Host.close(s);
	}

	@Test
	void maxChangedDuringTheRunScalesAsAtTheStartAndAFixedSizeModelReopens() throws Exception {
		// Max switches from 10000 to 20000 after t = 1; the expected scale divides the level by
		// 20000 / 50, the later Max.
		Session s = Host.show(Host.open("plugin=NetViewerLocal", "steps=4", "in.0=5000 + t", "in.0.grid=3x3",
				"in.1=t < 2 ? 10000 : 20000"));
		Host.run(s);
		assertEquals(Math.sqrt(100 / (20000 / 50.0)), panel(s, 1, 1).scale, 1e-9);
		Host.close(s);
		// With fixedsize and no Max input, the value 200 is scaled against 50 * 2: sqrt(200 / 100)
		// = sqrt(2).
		s = Host.show(Host.open("plugin=NetViewerLocal", "steps=1", "prop.fixedsize=true", "in.0=200", "in.0.grid=3x3"));
		Host.run(s);
		assertEquals(Math.sqrt(200 / (50 * 2.0)), panel(s, 1, 1).scale, 1e-9);
		Host.close(s);
	}

	@Test
	void propertiesRebuildOnlyForANewSizeAndResetRefreshes() throws Exception {
		Session s = Host.show(Host.open("plugin=NetViewerLocal", "steps=2", "in.0=r * 10 + c + 70 + t",
				"in.0.grid=3x3"));
		Host.run(s);
		// The (0,0) panel is kept so it can be checked that a change which keeps the size reuses
		// the same panels.
		NetPanel before = panel(s, 0, 0);
		int width = s.frame.getWidth();
		// Choosing 5 rows and then Cancel must leave the view and properties as they were.
		Host.menu(s, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(5);
			Host.click(d, "Cancel");
		});
		Host.edt(() -> s.plugin.hostMenu(1)); // Reset reads In at time 0
		// After Reset, line(1) shows In at t = 0, r * 10 + c + 70, rather than the values of the
		// last step.
		assertEquals("t=1 Out=[[70.0 71.0 72.0] [80.0 81.0 82.0] [90.0 91.0 92.0]]", s.line(1));
		Host.menu(s, 0, d -> {
			Host.find(d, JCheckBox.class, 0).setSelected(true);
			Host.click(d, "OK");
		});
		// OK with the size still 3x3 keeps the panels; only fixedsize changes.
		assertSame(before, panel(s, 0, 0));
		assertEquals("{rows=3, cols=3, fixedsize=true}", s.plugin.getProperties().toString());
		assertEquals(Math.sqrt(92 / 100.0), panel(s, 2, 2).scale, 1e-9); // not sqrt(92 / 50 / 2)
		Host.menu(s, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(2);
			Host.find(d, JSpinner.class, 1).setValue(4);
			Host.click(d, "OK");
		});
		// 2 rows by 4 columns gives 8 panels, (1,1) holds the current value 10 + 1 + 70 = 81, and
		// the wider grid widens the window.
		assertEquals(8, s.frame.getView().getComponentCount());
		assertEquals("81", panel(s, 1, 1).getToolTipText());
		assertTrue(s.frame.getWidth() > width);
		Host.close(s);
	}
}
