/* Stand-in of the host program (see README): a plug-in's view, as BlockView. */
package nova.visual.view;

public interface BlockView extends View {
}
