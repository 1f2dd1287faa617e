/*
 * Tests the NetViewer plug-in, which places network nodes in a grid of rows and columns, colours
 * each from a legend, sizes it from a second input and draws the links between nodes. node looks
 * up the i-th NodePanel in the view. The tests paint the main panel to check pixels, check how
 * node size maps onto scale with and without nodesizing, and drive the properties dialog to change
 * the columns, the sizes and the legend.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import nova.Session;
import nova.visual.util.ColorLegend;

class NetViewerTest {
	/**
	 * The index i counts NodePanels in the view; the tests use it as the node number.
	 */
	static NetViewer.NodePanel node(Session s, int i) {
		return Host.find(s.frame.getView(), NetViewer.NodePanel.class, i);
	}

	@Test
	void exampleColoursSizesAndLinksTheNetworkNodes() throws Exception {
		Session s = Host.show(Host.example("netviewer.model"));
		assertEquals("t=4 NodeColorOut=[4.0 24.0 44.0 64.0 84.0 104.0]", Host.run(s).get(4));
		NetViewer.MainPanel main = Host.find(s.frame.getView(), NetViewer.MainPanel.class, 0);
		BufferedImage img = new BufferedImage(main.getWidth(), main.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The main panel is painted on the event thread into an image of its own size.
		Host.edt(() -> main.paint(img.getGraphics()));
		// node (r, c) centred at (40 + 60 c, 40 + 60 r); 44 in 0..100 is the 4th of 8 colours
		assertEquals(Color.green.getRGB(), img.getRGB(160, 40));
		assertEquals(Color.white.getRGB(), img.getRGB(160, 100));
		int bg = NetViewer.backgroundColor.getRGB();
		assertNotEquals(bg, img.getRGB(60, 40)); // 0 -> 1
		assertNotEquals(bg, img.getRGB(183, 60)); // 2 -> 3 routed down past node 2's right
		// NodeSizeIn 15 i + 20 at t=4
		assertEquals(0.8, node(s, 0).scale, 1e-9);
		assertEquals(1.925, node(s, 5).scale, 1e-9);
		Host.close(s);
	}

	@Test
	void nodeSizeMapsSmallToLargeOntoHalfToTwiceClampedOnlyWhileVaried() throws Exception {
		// in.1 sizes the nodes: at the last step t = 1 node i gets 30 i - 10, so -10, 20, 50, 80
		// and 110 for nodes 0 to 4. With lo 20 and hi 80, 20 maps to 0.5 and 80 to 2, so 50 gives
		// 0.5 + 1.5 * 30 / 60 = 1.25; below lo the scale is 0 and above hi it stays at 2.
		String[] m = { "plugin=NetViewer", "steps=2", "in.0=0", "in.0.net=0>1,2>3,3>4", "in.1=(i * 30 - 10) * t",
				"in.1.net=0>1,2>3,3>4", "prop.nodesizelo=20", "prop.nodesizehi=80", "prop.nodesizing=true" };
		Session s = Host.show(Host.open(m));
		Host.run(s);
		double[] scale = { 0, 0.5, 1.25, 2, 2 }; // -10, 20, 50, 80, 110
		for (int i = 0; i < 5; i++)
			assertEquals(scale[i], node(s, i).scale, 1e-9);
		Host.close(s);
		// m[8] is the nodesizing entry; with it false, node 2 keeps scale 1.
		m[8] = "prop.nodesizing=false";
		s = Host.show(Host.open(m));
		Host.run(s);
		assertEquals(1, node(s, 2).scale);
		Host.close(s);
	}

	@Test
	void rowsAreNodesOverColsRoundedUpAndPropertiesKeepBadFields() throws Exception {
		// Links up to node 6 make seven nodes, and 3 rows means 3 columns, since 7 / 3 rounded up
		// is 3; at 2 columns it becomes 4 rows.
		Session s = Host.show(Host.open("plugin=NetViewer", "steps=1", "in.0=i * 10", "in.0.net=0>6,1>2",
				"in.1=i * 10", "in.1.net=0>6,1>2"));
		Host.run(s);
		NetViewer nv = (NetViewer) s.plugin;
		assertEquals(3, nv.rows);
		int width = s.frame.getWidth();
		Host.menu(s, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(2);
			Host.find(d, JCheckBox.class, 0).setSelected(true);
			// A null leaves a field as it is, while the blank and "x" fields are left unused: row
			// height and column width stay 60 afterwards. Fields 5 and 7 set 50, which becomes
			// nodesizehi.
			String[] text = { null, "", "x", null, null, "50", null, "50" };
			for (int i = 0; i < text.length; i++)
				if (text[i] != null)
					Host.find(d, JTextField.class, i).setText(text[i]);
			// The legend's spinner sets the number of colours to 4.
			Host.find(Host.find(d, ColorLegend.class, 0), JSpinner.class, 0).setValue(4);
			Host.click(d, "OK");
		});
		Host.edt(() -> assertTrue(s.frame.getWidth() < width)); // laid out again for 2 cols
		assertEquals("4 60 60 50", nv.rows + " " + nv.rowHeight + " " + nv.colWidth + " " + nv.getProperty("nodesizehi"));
		// the values are fetched into the rebuilt view; 60 is past the legend's new high, in the last
		// of the 4 new colours
		assertEquals("60", node(s, 6).tooltipText);
		assertEquals(Color.green, nv.legend.colorFor(60, nv.cellColors));
		assertEquals(1.1, node(s, 2).scale, 1e-9); // 0.5 + 1.5 * 20 / 50
		Host.close(s);
		// a saved "row col value" shows on the node at that cell
		Session valued = Host.show(Host.open("plugin=NetViewer", "in.0=i", "in.0.net=0>1,1>2", "prop.value=0 1 50"));
		assertEquals("50", node(valued, 1).tooltipText);
		Host.close(valued);
		// With no inputs the output list is empty and the grid keeps a single row.
		Session none = Host.show(Host.open("plugin=NetViewer", "steps=1"));
		assertEquals("t=0 NodeColorOut=[]", Host.run(none).get(0));
		assertEquals(1, ((NetViewer) none.plugin).rows);
		Host.close(none);
	}
}
