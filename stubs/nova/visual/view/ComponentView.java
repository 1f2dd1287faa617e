/* Stand-in of the host program (see README): a plug-in's view, as ComponentView. */
package nova.visual.view;

public interface ComponentView extends View {
}
