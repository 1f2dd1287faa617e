/* Stand-in of the host program (see README): conversions of values and colours. */
package nova.visual.util;

import java.awt.Color;

public class Convert {
	/** "r,g,b r,g,b ...", the form the plug-ins parse back. */
	public static String colorsToString(Color[] colors) {
		StringBuilder sb = new StringBuilder();
		for (Color c : colors)
			sb.append(sb.length() == 0 ? "" : " ").append(c.getRed()).append(',').append(c.getGreen()).append(',')
					.append(c.getBlue());
		return sb.toString();
	}

	/** A number as a Double, a Boolean as 1 or 0, numeric text parsed; anything else null. */
	public static Double toDouble(Object value) {
		if (value instanceof Number)
			return Double.valueOf(((Number) value).doubleValue());
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1.0 : 0.0;
		try {
			return value == null ? null : Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
