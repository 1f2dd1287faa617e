/*
 * Checks the AgentData plug-in's printed step lines and port labels, once through the example
 * model's menu dialog and once from model lines whose properties pick a window of agents.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import nova.Session;

class AgentDataTest {
	@Test
	void exampleGivesEachAgentsStateAndMenuRebuildsPorts() throws Exception {
		Session session = Host.show(Host.example("agentdata.model"));
		assertEquals("t=1 State_0=1.0 State_1=2.0 State_2=3.0 State_3=4.0 State_4=0.0 State_5=1.0 State_6=2.0 State_7=3.0",
				Host.run(session).get(1));
		// The array is kept so that identity can show that an OK with no change and a Cancel both
		// leave the ports as they were.
		String[] labels = session.plugin.getLabels();
		Host.menu(session, 0, d -> Host.click(d, "OK"));
		Host.menu(session, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(5);
			Host.click(d, "Cancel");
		});
		assertSame(labels, session.plugin.getLabels());
		// Starting at agent 2 with three agents relabels the outputs State_2 to State_4.
		Host.menu(session, 0, d -> {
			Host.find(d, JSpinner.class, 0).setValue(2);
			Host.find(d, JSpinner.class, 1).setValue(3);
			Host.click(d, "OK");
		});
		assertArrayEquals(new String[] { "Value", "State_2", "State_3", "State_4" }, session.plugin.getLabels());
		assertEquals("t=1 State_2=3.0 State_3=4.0 State_4=0.0", Host.run(session).get(1));
		Host.close(session);
	}

	@Test
	void savedWindowTruncatesAndClearsADroppedAgentsSlot() throws Exception {
		// Agent i gives i*10+t+0.7, shown without the fraction (30.7 as 30.0); agent 4, null from
		// t=2, reads 0.0 at t=3.
		Session session = Host.open("plugin=AgentData", "steps=4", "in.0=i == 4 && t >= 2 ? null : i * 10 + t + 0.7",
				"in.0.size=8", "prop.StateBot=3", "prop.StateSize=3");
		List<String> lines = Host.run(session);
		assertEquals("t=0 State_3=30.0 State_4=40.0 State_5=50.0", lines.get(0));
		assertEquals("t=3 State_3=33.0 State_4=0.0 State_5=53.0", lines.get(3));
	}
}
