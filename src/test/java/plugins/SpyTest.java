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
}
