/* Stand-in of the host program (see README): the host's settings, and its start: one command that
 * opens a model file, runs it and shows the plug-in in a frame until the frame is closed. */
package nova;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Nova {
	public static Locale locale = Locale.US;
	public static NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);

	static {
		numberFormat.setGroupingUsed(false);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: nova.Nova MODEL-FILE");
			System.exit(2);
		}
		Session session = Session.open(new File(args[0]));
		SwingUtilities.invokeAndWait(session::show);
		session.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		session.run(System.out);
	}
}
