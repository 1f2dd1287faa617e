/* Stand-in of the host program (see README): a plug-in's view, as PanelView. */
package nova.visual.view;

public class PanelView extends PluginView {
	public PanelView(ViewParent parent) {
		super(parent);
	}

	public PanelView(ViewParent parent, boolean doubleBuffered) {
		super(parent, doubleBuffered);
	}
}
