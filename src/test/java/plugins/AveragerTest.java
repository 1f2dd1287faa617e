/*
 * Checks that the Averager outputs the mean of its non-null input items each step.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import nova.Session;

class AveragerTest {
	@Test
	void exampleAveragesTheGridEachStep() throws Exception {
		Session session = Host.show(Host.example("averager.model"));
		List<String> lines = Host.run(session);
		assertEquals("t=0 Output=2.5", lines.get(0));
		assertEquals("t=4 Output=6.5", lines.get(4));
		Host.close(session);
	}

	/**
	 * Opens a model from key=value lines and runs it.
	 */
	private static List<String> run(String... lines) throws Exception {
		return Host.run(Host.open(lines));
	}

	@Test
	void nullsAreLeftOutOfTheMeanAndNoValuesGiveZero() throws Exception {
		// item t % 4 is null; it comes back the step after
		assertEquals(List.of("t=0 Output=2.0", "t=1 Output=1.6666666666666667", "t=2 Output=1.3333333333333333"),
				run("plugin=Averager", "steps=3", "in.0=i == t % 4 ? null : i", "in.0.size=4"));
		// On the 2x3 grid the items whose r+c+t is even are null, so at t=0 the mean of 1, 3 and 5
		// is 3.0.
		assertEquals(List.of("t=0 Output=3.0", "t=1 Output=2.0"),
				run("plugin=Averager", "steps=2", "in.0=(r + c + t) % 2 == 0 ? null : r * 3 + c", "in.0.grid=2x3"));
		// Null everywhere, or no input at all, gives 0.0.
		assertEquals(List.of("t=0 Output=0.0", "t=1 Output=0.0"),
				run("plugin=Averager", "steps=2", "in.0=null", "in.0.size=3"));
		assertEquals(List.of("t=0 Output=0.0"), run("plugin=Averager", "steps=1"));
	}
}
