/*
 * Tests the Tabulator plug-in, which counts how many items of a grid or indexed input fall in each
 * integer state from StateBot on, with one Out_ port per state. properties sets the lowest state
 * and the number of states and then presses a button.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import nova.Session;

class TabulatorTest {
	private static void properties(Session session, int low, int states, String button) throws Exception {
		Host.menu(session, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(low);
			Host.find(d, JSpinner.class, 1).setValue(states);
			Host.press(d, button);
		});
	}

	@Test
	void exampleCountsGridStatesAndDialogSetsRange() throws Exception {
		Session session = Host.show(Host.example("tabulator.model"));
		List<String> lines = Host.run(session);
		assertEquals("t=3 Out_00=1.0 Out_01=0.0 Out_02=0.0 Out_03=1.0 Out_04=2.0 Out_05=3.0 Out_06=3.0 Out_07=2.0",
				lines.get(3));
		properties(session, 2, 3, "Cancel");
		// After Cancel or closing the window, the 9 labels (In and eight outputs) are unchanged.
		assertEquals(9, session.plugin.getLabels().length);
		properties(session, 2, 3, null); // closed with the window's button
		assertEquals(9, session.plugin.getLabels().length);
		// OK with low 2 and 3 states leaves In plus Out_00 to Out_02, which count states 2, 3 and
		// 4.
		properties(session, 2, 3, "OK");
		assertArrayEquals(new String[] { "In", "Out_00", "Out_01", "Out_02" }, session.plugin.getLabels());
		assertEquals("2", session.plugin.getProperty("StateBot"));
		lines = Host.run(session); // counts states 2..4
		assertEquals("t=0 Out_00=3.0 Out_01=3.0 Out_02=2.0", lines.get(0));
		assertEquals("t=3 Out_00=0.0 Out_01=1.0 Out_02=2.0", lines.get(3));
		Host.close(session);
	}

	/** Indexed (MAP) and grid inputs: values truncated, a null drops the item, 9 and 4 are kept uncounted. */
	@Test
	void countsFollowChangedItemsNullsAndOutOfRangeValues() throws Exception {
		// i + c is the item index 0..3 in either shape, and i + c + 0.5 truncates to it. At t = 3
		// items 0 to 3 give 0, 2, 2 and 4.5 truncated to 4, which is out of range, so the counts
		// are 1, 0, 2, 0. At t = 2 item 0 is null and dropped and item 1 is 9, so only states 2
		// and 3 count.
		String value = "in.0=t == 2 && i + c == 0 ? null : i + c == 1 && t > 0 ? (t < 3 ? 9 : 2) : i + c + (t == 3 && i + c == 3 ? 1.5 : 0.5)";
		// The indexed and the 1x4 grid shapes must give the same counts.
		for (String shape : new String[] { "in.0.size=4", "in.0.grid=1x4" }) {
			Session session = Host.open("plugin=Tabulator", "steps=4", shape, value, "prop.StateSize=4");
			assertEquals(List.of("t=0 Out_00=1.0 Out_01=1.0 Out_02=1.0 Out_03=1.0",
					"t=1 Out_00=1.0 Out_01=0.0 Out_02=1.0 Out_03=1.0",
					"t=2 Out_00=0.0 Out_01=0.0 Out_02=1.0 Out_03=1.0",
					"t=3 Out_00=1.0 Out_01=0.0 Out_02=2.0 Out_03=0.0"), Host.run(session), shape);
		}
		// a scalar input keeps no data
		Session scalar = Host.open("plugin=Tabulator", "steps=2", "in.0=t", "prop.StateSize=2");
		assertEquals(List.of("t=0 Out_00=0.0 Out_01=0.0", "t=1 Out_00=0.0 Out_01=0.0"), Host.run(scalar));
	}
}
