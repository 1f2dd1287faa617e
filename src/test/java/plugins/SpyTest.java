/*
 * Tests the Spy plug-in, which passes each numeric input value to Out, sends it as a display event
 * on port 0, and shows it in a text area.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import nova.Session;

class SpyTest {
	@Test
	void exampleShowsAndPassesOnEachValue() throws Exception {
		Session session = Host.show(Host.example("spy.model"));
		List<String> lines = Host.run(session);
		assertEquals("t=3 Out=9.0 | 0:9.0", lines.get(3));
		assertEquals("16.0", ((Spy) session.plugin).valueArea.getText());
		Host.close(session);
	}

	/** Reopened through the loading constructor; a string, null or boolean leaves value and Out. */
	@Test
	void reopenedSpyKeepsLastNumberOverNonNumericInput() throws Exception {
		// prop.note makes the saved properties non-empty, so Session.create takes the loading
		// constructor where one exists; the input gives 1 and 2, then 'x', null and true.
		Session session = Host.show(Host.open("plugin=Spy", "steps=5", "prop.note=1",
				"in.0=t < 2 ? t + 1 : t == 2 ? 'x' : t == 3 ? null : true"));
		List<String> lines = Host.run(session);
		assertEquals("t=1 Out=2.0 | 0:2.0", lines.get(1));
		// After a non-numeric value, Out stays at 2.0 and no event is sent.
		assertEquals(List.of("t=2 Out=2.0", "t=3 Out=2.0", "t=4 Out=2.0"), lines.subList(2, 5));
		assertEquals("2.0", ((Spy) session.plugin).valueArea.getText());
		Host.close(session);
	}
}
