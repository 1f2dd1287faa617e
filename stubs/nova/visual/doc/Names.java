/* Stand-in of the host program (see README): model element names. */
package nova.visual.doc;

public class Names {
	/** A valid variable name made from any text: other characters become '_'. */
	public static String sanitize(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.trim().toCharArray())
			sb.append(Character.isJavaIdentifierPart(ch) ? ch : '_');
		if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0)))
			sb.insert(0, '_');
		return sb.toString();
	}
}
