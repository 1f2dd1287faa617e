/* Stand-in of the host program (see README): the frame a view is built for, as ViewFrame. */
package nova.visual.view;

public interface ViewFrame extends ViewParent {
}
