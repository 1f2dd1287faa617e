package plugins;

import javax.swing.JOptionPane;

import nova.visual.ModelReader;
import nova.visual.NVFrame;
import nova.visual.doc.PluginBlock;

import plugins.graphterm.GraphData;
import plugins.graphterm.GraphSettingsPanel;

/**
 * A function given by a graph: "Out" is the graph's value at the value of "In", each step. Its
 * menu item opens the graph editor, whose Accept hands the new graph to setGraph. The graph is kept
 * in the "graph" property.
 */
public class GraphTerm extends PluginBlock {

	private static final String KEY_GRAPH = "graph";

	public static String info = "Graph Term";
	public static String icon = "graph.gif";

	private GraphData graph = new GraphData();
	private GraphSettingsPanel editor;

	public GraphTerm(String id, Integer offset, NVFrame frame)
	{
		super(id, offset, frame);
		setDefaultProperties(new String[] { KEY_GRAPH, graph.toText() });
		setMenuItems(new String[] { "Edit Graph ..." });
		initDefaults();
	}

	public GraphTerm(String id, Integer offset, ModelReader reader, NVFrame frame)
	{
		super(id, offset, reader, frame);
		setMenuItems(new String[] { "Edit Graph ..." });
		load(reader);
	}

	public void initState()
	{
		graph = GraphData.fromText(getProperty(KEY_GRAPH));
		setLabels(new String[] { "In", "Out" });
	}

	/** A numeric input sets the output to the graph's value there; anything else leaves it. */
	public void readInput(double time)
	{
		Object in = getInput(time, 0);
		if (in instanceof Number)
			setOutput(1, currentTime, Double.valueOf(graph.valueAt(((Number) in).doubleValue())));
	}

	public void showProperties(int item)
	{
		editor = new GraphSettingsPanel(this, graph, "Graph", 0);
		JOptionPane.showMessageDialog(getOwnerFrame(), editor, getTypeName(), JOptionPane.PLAIN_MESSAGE);
		editor = null;
	}

	/** Stores the accepted graph; the editor's Reset then goes back to it. */
	public void setGraph(GraphData graph, int index)
	{
		this.graph = graph;
		setProperty(KEY_GRAPH, graph.toText());
		if (editor != null)
			editor.setTarget(graph.copy());
	}

	public String getTypeName() { return "GraphTerm"; }
	public int getInputCount() { return 1; }
}
