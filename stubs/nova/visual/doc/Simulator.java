/* Stand-in of the host program (see README): runs the steps; stopSim ends the run under way. */
package nova.visual.doc;

public class Simulator {
	private volatile boolean stopped;

	public void start() {
		stopped = false;
	}

	public void stopSim() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
