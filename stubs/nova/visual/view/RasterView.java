/* Stand-in of the host program (see README): a grid view that follows a change of its size. */
package nova.visual.view;

public class RasterView extends PluginView {
	public RasterView(ViewParent parent, boolean doubleBuffered) {
		super(parent, doubleBuffered);
	}

	/** Rebuilds the view when the grid's size changed. */
	public void checkResize() {
	}
}
