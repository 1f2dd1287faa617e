/* Stand-in of the host program (see README): the frame a view is built for, as ViewModel. */
package nova.visual.view;

public interface ViewModel extends ViewParent {
}
