/* Stand-in of the host program (see README): a plug-in's view, a panel shown in the frame. */
package nova.visual.view;

import javax.swing.JPanel;

public class PluginView extends JPanel implements BlockView, ComponentView, DocumentView {
	public PluginView(ViewParent parent) {
		this(parent, true);
	}

	public PluginView(ViewParent parent, boolean doubleBuffered) {
		super(doubleBuffered);
	}

	public void updateLayout() {
	}
}
