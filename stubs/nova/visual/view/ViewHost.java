/* Stand-in of the host program (see README): the frame a view is built for, as ViewHost. */
package nova.visual.view;

public interface ViewHost extends ViewParent {
}
