/*
 * Checks the Histogram plug-in's bucket counts for the example model, for samples on and outside
 * bucket edges, and after its spinners change size, center and width, before and after a save.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nova.Session;

class HistogramTest {
	static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	@Test
	void exampleCountsSamplesIntoTenBuckets() throws Exception {
		Session s = Host.show(Host.example("histogram.model"));
		List<String> lines = Host.run(s);
		// 50+10sin(t): t=0 50 and t=3 51.4 in [50,52), t=1 58.4 in [58,60)
		assertEquals("t=1 Bkt_00=0 Bkt_01=0 Bkt_02=0 Bkt_03=0 Bkt_04=0 Bkt_05=1 Bkt_06=0 Bkt_07=0 Bkt_08=0 Bkt_09=1",
				lines.get(1));
		assertEquals("t=3 Bkt_00=0 Bkt_01=0 Bkt_02=0 Bkt_03=0 Bkt_04=0 Bkt_05=2 Bkt_06=0 Bkt_07=0 Bkt_08=0 Bkt_09=2",
				lines.get(3));
		Host.close(s);
	}

	@Test
	void bucketEdgesSamplesOutsideAndTextPassedOver() throws Exception {
		// 3 buckets of 2 around 0: [-3,-1) [-1,1) [1,3); the sample at t=0 counts too
		Session s = Host.open("plugin=Histogram", "steps=9", "prop.Size=3", "prop.Center=0",
				"in.0=[0, -3, -1, 'x', 1, 3, -3.01, 2.99, -1.01][t]");
		// -3 and -1.01 fall in the first bucket, 0 and -1 in the second, 1 and 2.99 in the third;
		// 3, -3.01 and the text are not counted.
		assertEquals("t=8 Bkt_00=2 Bkt_01=2 Bkt_02=2", last(Host.run(s)));
	}

	@Test
	void spinnersSetSizeCenterWidthAndSaveKeepsThem(@TempDir File dir) throws Exception {
		Session s = Host.show(Host.open("plugin=Histogram", "steps=3", "in.0=t"));
		// With the default settings there is one bucket, and none of 0, 1, 2 lands in it.
		assertEquals("t=2 Bkt_00=0", last(Host.run(s)));
		Host.edt(() -> Host.find(s.frame.getView(), JSpinner.class, 0).setValue(4));
		// the ports are rebuilt, and the view with them
		assertEquals("Bkt_03", s.plugin.getLabels()[4]);
		Host.edt(() -> {
			Host.find(s.frame.getView(), JSpinner.class, 1).setValue(2);
			Host.find(s.frame.getView(), JSpinner.class, 2).setValue(1);
		});
		// taken at the next run start: [0,1) [1,2) [2,3) [3,4), counts start empty
		assertEquals("t=2 Bkt_00=1 Bkt_01=1 Bkt_02=1 Bkt_03=0", last(Host.run(s)));
		File f = new File(dir, "h.model");
		s.save(f);
		Host.close(s);
		// The reopened session is not shown, so no view sets the buckets; the saved settings alone
		// give these counts.
		Session r = Session.open(f);
		assertEquals("t=2 Bkt_00=1 Bkt_01=1 Bkt_02=1 Bkt_03=0", last(Host.run(r)));
	}
}
