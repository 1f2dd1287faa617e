/* Stand-in of the host program (see README): an invalid model element. */
package nova.exception;

public class ModelException extends Exception {
	public ModelException(String message) {
		super(message);
	}
}
