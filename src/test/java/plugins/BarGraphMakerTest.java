/*
 * Checks that BarGraphMaker fills its bars from samples in arrival order, that the bar count comes
 * from the model or a spinner, and that a save keeps the spinner settings.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nova.Session;

class BarGraphMakerTest {
	@Test
	void exampleFillsBarsInOrderThenIgnoresSamplesTillNextRun() throws Exception {
		Session session = Host.show(Host.example("bargraphmaker.model"));
		List<String> lines = Host.run(session);
		assertEquals("t=4 Out_00=1.0 Out_01=3.5 Out_02=0.0 Out_03=0.0", lines.get(4));
		assertEquals("t=13 Out_00=1.0 Out_01=4.0 Out_02=7.0 Out_03=10.0", lines.get(13));
		// A second run gives the same lines, so each run starts with empty bars.
		assertEquals(lines, Host.run(session));
		Host.close(session);
	}

	@Test
	void constructorSizeAndMissingSamplesDontCount() throws Exception {
		// Samples 0, 2 and 4 fill the three bars; the null at each odd step takes no bar, and 6 is
		// ignored because every bar is full.
		Session session = Host.open("plugin=BarGraphMaker", "size=3", "steps=8", "in.0=t % 2 == 0 ? t : null");
		assertArrayEquals(new String[] { "In", "Out_00", "Out_01", "Out_02" }, session.plugin.getLabels());
		assertEquals("t=7 Out_00=0.0 Out_01=2.0 Out_02=4.0", Host.run(session).get(7));
	}

	@Test
	void spinnersSetSizeAndWidthAndSaveKeepsThem(@TempDir File dir) throws Exception {
		Session session = Host.show(Host.example("bargraphmaker.model"));
		// Set on the event thread; the labels change at once, before any run.
		Host.edt(() -> Host.find(session.frame.getContentPane(), JSpinner.class, 0).setValue(2));
		Host.edt(() -> Host.find(session.frame.getContentPane(), JSpinner.class, 1).setValue(5));
		assertArrayEquals(new String[] { "In", "Out_00", "Out_01" }, session.plugin.getLabels());
		assertEquals("t=13 Out_00=2.0 Out_01=7.0", Host.run(session).get(13));
		File file = new File(dir, "b.model");
		session.save(file);
		Host.close(session);
		Session reopened = Host.show(Session.open(file));
		assertEquals("t=13 Out_00=2.0 Out_01=7.0", Host.run(reopened).get(13));
		// The reopened spinner must hold the Double 2.0; an Integer 2 would not equal it.
		assertEquals(2.0, Host.find(reopened.frame.getContentPane(), JSpinner.class, 0).getValue());
		Host.close(reopened);
	}
}
