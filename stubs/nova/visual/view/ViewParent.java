/* Stand-in of the host program (see README): the frame a view is built for. NVFrame implements it. */
package nova.visual.view;

public interface ViewParent {
}
