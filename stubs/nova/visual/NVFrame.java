/* Stand-in of the host program (see README): the frame that shows a plug-in's view, the parent of
 * its dialogs, with a working directory. It also carries the inputs that the start wires for the
 * plug-in it creates, and the simulator that runs it. */
package nova.visual;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

import nova.visual.doc.Simulator;
import nova.visual.doc.Source;
import nova.visual.view.ViewContainer;
import nova.visual.view.ViewFrame;
import nova.visual.view.ViewHost;
import nova.visual.view.ViewModel;
import nova.visual.view.ViewParent;
import nova.visual.view.ViewSettings;

public class NVFrame extends JFrame
		implements ViewParent, ViewFrame, ViewModel, ViewContainer, ViewSettings, ViewHost {
	/** Input port k's source, or null where the port is not connected. */
	public final List<Source> inputs = new ArrayList<>();
	public final Simulator simulator = new Simulator();
	private String workingDirectory = System.getProperty("user.dir");
	private JComponent view;

	public NVFrame(String title) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(String directory) {
		workingDirectory = directory;
	}

	/** Shows the view in the frame, replacing the one shown before. */
	public void setView(JComponent newView) {
		if (view != null)
			getContentPane().remove(view);
		view = newView;
		getContentPane().add(view, BorderLayout.CENTER);
		getContentPane().revalidate();
		repaint();
	}

	public JComponent getView() {
		return view;
	}

	/** Lays the window out again around its view. */
	public void relayout() {
		validate();
		pack();
	}
}
