/* Stand-in of the host program (see README): a plug-in's view, as the host receives it. */
package nova.visual.view;

public interface View {
}
