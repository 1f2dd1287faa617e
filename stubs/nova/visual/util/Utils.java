/* Stand-in of the host program (see README): small helpers of the host. */
package nova.visual.util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class Utils {
	/** A value as an Integer, truncated; null where it is not a number. */
	public static Integer toInteger(Object value) {
		Double d = Convert.toDouble(value);
		return d == null ? null : Integer.valueOf(d.intValue());
	}

	/** A right click, or a control-click for a one-button mouse. */
	public static boolean isSecondaryClick(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e) || e.isControlDown();
	}
}
