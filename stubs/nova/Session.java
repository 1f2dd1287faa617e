/* Stand-in of the host program (see README): the start's work. It reads a model file, wires the
 * inputs it names, creates the plug-in through its public constructor (the loading one when the
 * model holds saved properties), shows it in a frame with its menu and File > Save, and runs the
 * steps, printing each step's outputs and display events on one line. */
package nova;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import nova.script.Expression;
import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.doc.PluginCore;
import nova.visual.doc.Source;

public class Session {
	/** The model file's keys and values, in the file's order. */
	public final Map<String, String> model;
	public final NVFrame frame;
	public final PluginCore plugin;
	/** The model file it was opened from; File > Save writes it back. */
	public File file;
	private final List<String> events = new ArrayList<>();

	public Session(Map<String, String> model, File directory) throws Exception {
		this.model = model;
		frame = new NVFrame(model.get("plugin"));
		if (directory != null)
			frame.setWorkingDirectory(directory.getAbsolutePath());
		for (Map.Entry<String, String> e : model.entrySet())
			if (e.getKey().matches("in\\.\\d+"))
				wire(Integer.parseInt(e.getKey().substring(3)), e.getValue());
		plugin = create();
		plugin.publisher.listen(e -> events.add(e.port + ":" + e.payload));
	}

	/** Reads "key=value" lines; blank lines and # comments are passed over. */
	public static Session open(File file) throws Exception {
		Map<String, String> model = new LinkedHashMap<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.replaceAll("\\s+#.*$", "").trim();
			if (line.isEmpty() || line.startsWith("#") || !line.contains("="))
				continue;
			model.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
		}
		Session session = new Session(model, file.getAbsoluteFile().getParentFile());
		session.file = file;
		return session;
	}

	// Input port k: an expression of t, and of r and c for a grid, of i for indexed or network.
	private void wire(int port, String text) {
		Expression expression = new Expression(text);
		Source.Values values = (t, i, r, c) -> expression.evaluate(Map.of("t", t, "i", i, "r", r, "c", c));
		String prefix = "in." + port;
		Source source;
		if (model.containsKey(prefix + ".grid")) {
			String[] size = model.get(prefix + ".grid").split("x");
			source = Source.grid(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()), values);
		} else if (model.containsKey(prefix + ".size"))
			source = Source.indexed(Integer.parseInt(model.get(prefix + ".size")), values);
		else if (model.containsKey(prefix + ".net")) {
			List<int[]> links = new ArrayList<>();
			int nodes = 0;
			for (String link : model.get(prefix + ".net").split(",")) {
				String[] ends = link.split(">");
				int[] pair = { Integer.parseInt(ends[0].trim()), Integer.parseInt(ends[1].trim()) };
				links.add(pair);
				nodes = Math.max(nodes, Math.max(pair[0], pair[1]) + 1);
			}
			source = Source.network(nodes, links.toArray(new int[0][]), values);
		} else
			source = Source.scalar(values);
		while (frame.inputs.size() <= port)
			frame.inputs.add(null);
		frame.inputs.set(port, source);
	}

	private Map<String, String> savedProperties() {
		Map<String, String> saved = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : model.entrySet())
			if (e.getKey().startsWith("prop."))
				saved.put(e.getKey().substring(5), e.getValue());
		return saved;
	}

	// Reflection on the public constructors, as the host creates a plug-in.
	private PluginCore create() throws Exception {
		Class<?> type = Class.forName("plugins." + model.get("plugin"));
		String id = model.get("plugin");
		Integer size = Integer.valueOf(model.getOrDefault("size", "0"));
		Map<String, String> saved = savedProperties();
		Constructor<?> plain = null;
		for (Constructor<?> ctor : type.getConstructors()) {
			Class<?>[] params = ctor.getParameterTypes();
			if (params.length == 3)
				plain = ctor;
			else if (params.length == 4 && !saved.isEmpty() && ModelReader.class.isAssignableFrom(params[2])) {
				Object reader = params[2].getConstructor(Map.class).newInstance(saved);
				return (PluginCore) ctor.newInstance(id, size, reader, frame);
			}
		}
		PluginCore created = (PluginCore) plain.newInstance(id, size, frame);
		if (!saved.isEmpty())
			created.hostRestore(saved);
		return created;
	}

	/** Opens the frame with the view (an empty panel where there is none), its menu and File > Save. */
	public void show() {
		JMenuBar bar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem save = new JMenuItem("Save");
		save.addActionListener(e -> {
			try {
				save(file != null ? file : new File(frame.getWorkingDirectory(), model.get("plugin").toLowerCase() + ".model"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		});
		fileMenu.add(save);
		bar.add(fileMenu);
		JMenu menu = new JMenu(model.get("plugin"));
		String[] items = plugin.hostMenuItems();
		for (int i = 0; i < items.length; i++) {
			final int item = i;
			JMenuItem menuItem = new JMenuItem(items[i]);
			menuItem.addActionListener(e -> plugin.hostMenu(item));
			menu.add(menuItem);
		}
		bar.add(menu);
		frame.setJMenuBar(bar);
		javax.swing.JComponent view = plugin.openView();
		frame.setView(view != null ? view : new JPanel());
		frame.pack();
		frame.setVisible(true);
	}

	/** Writes the model back, its saved properties replaced by the current ones. */
	public void save(File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			for (Map.Entry<String, String> e : model.entrySet())
				if (!e.getKey().startsWith("prop."))
					out.println(e.getKey() + "=" + e.getValue());
			for (Map.Entry<String, String> e : plugin.getProperties().entrySet())
				out.println("prop." + e.getKey() + "=" + e.getValue());
		}
		plugin.changeTracker.changed = false;
	}

	/** The run start, then one step at a time on the event thread, until the steps end or stopSim;
	 * the window is redrawn after each step. */
	public void run(PrintStream out) throws Exception {
		int steps = Integer.parseInt(model.getOrDefault("steps", "0"));
		frame.simulator.start();
		SwingUtilities.invokeAndWait(plugin::hostStart);
		for (int t = 0; t < steps && !frame.simulator.isStopped(); t++) {
			final double time = t;
			final String[] line = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				events.clear();
				plugin.currentTime = time;
				plugin.hostStep(time);
				frame.repaint();
				line[0] = line(time);
			});
			out.println(line[0]);
		}
	}

	/** "t=3 Out=9.0", each output by its port label, then " | " and the step's display events. */
	public String line(double t) {
		StringBuilder sb = new StringBuilder("t=" + (long) t);
		String[] labels = plugin.getLabels();
		for (int port = plugin.hostInputCount(); port < labels.length; port++)
			sb.append(' ').append(labels[port]).append('=').append(format(plugin.hostOutput(t, port)));
		if (!events.isEmpty())
			sb.append(" | ").append(String.join(" ", events));
		return sb.toString();
	}

	private static String format(Object value) {
		if (value instanceof List) {
			List<String> parts = new ArrayList<>();
			for (Object v : (List<?>) value)
				parts.add(format(v));
			return "[" + String.join(" ", parts) + "]";
		}
		return String.valueOf(value);
	}
}
