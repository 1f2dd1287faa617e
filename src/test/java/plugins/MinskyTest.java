/*
 * Checks the Minsky plug-in, which reads a stock-flow table from a CSV file, labels its ports with
 * the flow names first and the stocks after, and moves the stock values by the flows at each step.
 * The tests drive a Session through the Host helpers, compare the printed step lines, and read the
 * shown table through row. They cover the example model, choosing a file from the menu and
 * reopening the saved model, a cancelled or missing file, and how the signs and markings in CSV
 * cells act on the stocks.
 */
package plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nova.Session;

class MinskyTest {
	/**
	 * row takes line r of the text area, trims it and splits it on runs of whitespace, so index 0
	 * is the line's first column.
	 */
	static String[] row(Session s, int r) {
		return ((Minsky) s.plugin).textArea.getText().split("\n")[r].trim().split("\\s+");
	}

	@Test
	void exampleMovesStocksByFlowsAndShowsThem() throws Exception {
		Session s = Host.show(Host.example("minsky.model"));
		assertArrayEquals(new String[] { "income", "repay", "Cash", "Loans", "Capital" }, s.plugin.getLabels());
		List<String> lines = Host.run(s);
		// income=10 moves Capital to Cash; repay=t moves Cash to Loans
		assertEquals("t=0 Cash=110.0 Loans=-50.0 Capital=-60.0", lines.get(0));
		assertEquals("t=4 Cash=140.0 Loans=-40.0 Capital=-100.0", lines.get(4));
		assertEquals("10.0", row(s, 3)[2]);
		assertEquals("-4.0", row(s, 4)[2]);
		Host.close(s);
	}

	@Test
	void menuChoosesCsvAndReopeningLoadsItAgain(@TempDir File dir) throws Exception {
		File csv = new File(dir, "g.csv");
		Files.copy(new File(Host.EXAMPLES, "godley.csv").toPath(), csv.toPath());
		// The model names no Godley file, so the plug-in has no table until the menu's file
		// chooser picks the copied CSV.
		Session s = Host.show(Host.open("plugin=Minsky", "steps=1", "in.0=1", "in.1=2"));
		Host.menu(s, 0, d -> {
			JFileChooser c = Host.find(d, JFileChooser.class, 0);
			c.setSelectedFile(csv);
			c.approveSelection();
		});
		// Only the file name is stored, and the working directory moves to the file's folder;
		// Session.open later passes the model file's parent folder as the working directory, so
		// the reopened model finds g.csv there.
		assertEquals("g.csv", s.plugin.getProperty("Godley"));
		assertEquals(dir.getPath(), s.frame.getWorkingDirectory());
		assertArrayEquals(new String[] { "Stock", "Cash", "Loans", "Capital" }, row(s, 1));
		assertEquals("t=0 Cash=99.0 Loans=-48.0 Capital=-51.0", Host.run(s).get(0));
		File f = new File(dir, "m.model");
		// save writes every non-prop key and then the plug-in's current properties as prop. lines,
		// so reopening goes through the saved-properties path of Session.create.
		s.save(f);
		Host.close(s);
		Session r = Host.show(Session.open(f));
		assertArrayEquals(s.plugin.getLabels(), r.plugin.getLabels());
		assertArrayEquals(new String[] { "Initial", "100", "50", "50" }, row(r, 2));
		Host.close(r);
	}

	@Test
	void noFileOrMissingFileShowsNoTableAndRunsNoStocks() throws Exception {
		Session s = Host.show(Host.open("plugin=Minsky", "steps=2"));
		// Cancelling the chooser leaves no table and no labels, so each run line carries only the
		// time.
		Host.menu(s, 0, d -> Host.find(d, JFileChooser.class, 0).cancelSelection());
		assertEquals("", ((Minsky) s.plugin).textArea.getText());
		assertEquals(0, s.plugin.getLabels().length);
		assertEquals(List.of("t=0", "t=1"), Host.run(s));
		Host.close(s);
		// A one-element array lets the dialog handler store the title it is handed.
		String[] title = new String[1];
		Host.answer(d -> {
			title[0] = d.getTitle();
			d.dispose();
		});
		// The named CSV does not exist, so building the session raises a dialog titled File Error,
		// and the plug-in still opens with no stocks.
		s = Host.show(Host.open("plugin=Minsky", "steps=1", "prop.Godley=none.csv"));
		assertEquals("File Error", title[0]);
		assertEquals(0, s.plugin.getLabels().length);
		assertEquals(List.of("t=0"), Host.run(s));
		Host.close(s);
	}

	@Test
	void csvCellsSignsAndFlows(@TempDir File dir) throws Exception {
		// Row one gives each column's type, row two the stock names, the Initial row the starting
		// values, and every later row a flow cell per stock; the row with a blank first cell still
		// brings in p.
		Files.writeString(new File(dir, "t.csv").toPath(), String.join("\n",
				"Type,asset,asset,liability,equity",
				"Stock,A,B,L,E",
				"Initial,10,0,_4,(2)",
				"Move,_m,m,,",
				",,-p, ,(p)",
				"Lend,i,,i"));
		// dir is the working directory, so t.csv resolves there; in.0 to in.2 feed m, p and i, the
		// first three labels.
		Session s = new Session(Map.of("plugin", "Minsky", "steps", "1", "prop.Godley", "t.csv",
				"in.0", "1", "in.1", "2", "in.2", "3"), dir);
		assertArrayEquals(new String[] { "m", "p", "i", "A", "B", "L", "E" }, s.plugin.getLabels());
		Host.show(s);
		// m: A to B, p: B to E (equity, negated), i: L (liability, plain) to A
		assertEquals("t=0 A=12.0 B=-1.0 L=1.0 E=4.0", Host.run(s).get(0));
		// The Move row shows m = 1 with its cell sign under each stock: -1 under A for _m and 1
		// under B.
		assertArrayEquals(new String[] { "Move", "-1.0", "1.0" }, row(s, 3));
		Host.close(s);
	}
}
