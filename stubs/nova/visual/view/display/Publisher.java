/* Stand-in of the host program (see README): hands a plug-in's display events to whoever
 * listens (an open view, the start's printout); with nobody listening it does nothing. */
package nova.visual.view.display;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Publisher {
	private final List<Consumer<DisplayEvent>> listeners = new ArrayList<>();

	public void listen(Consumer<DisplayEvent> listener) {
		listeners.add(listener);
	}

	public void publish(DisplayEvent event) {
		for (Consumer<DisplayEvent> listener : new ArrayList<>(listeners))
			listener.accept(event);
	}
}
