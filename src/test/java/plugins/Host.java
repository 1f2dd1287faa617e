package plugins;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import nova.Session;

/** Test helper: opens a model as the start does, runs it, and answers the dialogs it shows. */
final class Host {
	static final File EXAMPLES = new File("examples");

	/** A session over model lines "key=value", with examples/ as its working directory. It is
	 * created on the event thread, where a dialog it shows can be answered without a race. */
	static Session open(String... lines) throws Exception {
		Map<String, String> model = new LinkedHashMap<>();
		for (String line : lines)
			model.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		FutureTask<Session> task = new FutureTask<>(() -> new Session(model, EXAMPLES));
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static Session example(String name) throws Exception {
		return Session.open(new File(EXAMPLES, name));
	}

	/** Opens the frame, as the start does. */
	static Session show(Session session) throws Exception {
		SwingUtilities.invokeAndWait(session::show);
		return session;
	}

	/** Runs the model's steps; one printed line a step. */
	static List<String> run(Session session) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		session.run(new PrintStream(bytes, true));
		String text = bytes.toString().trim();
		return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split("\\R"));
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Runs the action on the next dialog that shows, from the event thread. */
	static void answer(Consumer<JDialog> action) {
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			return null;
		}, action);
	}

	/** Looks for up to 10 s for what find gives, then runs the action on it from the event thread. */
	static <T> void await(Supplier<T> find, Consumer<T> action) {
		Thread waiter = new Thread(() -> {
			for (int i = 0; i < 500; i++) {
				T found = find.get();
				if (found != null) {
					SwingUtilities.invokeLater(() -> action.accept(found));
					return;
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		waiter.setDaemon(true);
		waiter.start();
	}

	/** Chooses menu item i of the plug-in, answering its dialog with the action. */
	static void menu(Session session, int item, Consumer<JDialog> action) throws Exception {
		answer(action);
		edt(() -> session.plugin.hostMenu(item));
	}

	/** The n-th component of a type inside a container, depth first. */
	static <T> T find(Container in, Class<T> type, int n) {
		List<T> found = new ArrayList<>();
		collect(in, type, found);
		return found.get(n);
	}

	private static <T> void collect(Container in, Class<T> type, List<T> found) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, found);
		}
	}

	/** Clicks the button with the text. */
	static void click(Container in, String text) {
		List<AbstractButton> buttons = new ArrayList<>();
		collect(in, AbstractButton.class, buttons);
		for (AbstractButton b : buttons)
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the dialog's button with the text; null closes the dialog with its window button. */
	static void press(JDialog dialog, String text) {
		if (text == null)
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		else
			click(dialog, text);
	}

	static void close(Session session) throws Exception {
		edt(session.frame::dispose);
	}
}
