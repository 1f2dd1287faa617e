/* Stand-in of the host program (see README): a PluginBase's view. */
package nova.visual.view;

public interface DocumentView extends View {
	/** Follows a change of the plug-in's properties. */
	void updateLayout();
}
