/* Stand-in of the host program (see README): the frame a view is built for, as ViewSettings. */
package nova.visual.view;

public interface ViewSettings extends ViewParent {
}
