/* Stand-in of the host program (see README): marks the model as changed since it was saved. */
package nova.visual.doc;

public class ChangeTracker {
	public boolean changed;

	public void markChanged() {
		changed = true;
	}
}
