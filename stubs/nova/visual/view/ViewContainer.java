/* Stand-in of the host program (see README): the frame a view is built for, as ViewContainer. */
package nova.visual.view;

public interface ViewContainer extends ViewParent {
}
