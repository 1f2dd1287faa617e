/* Stand-in of the host program (see README): a JavaScript expression, evaluated with Rhino. */
package nova.script;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class Expression {
	private static ScriptableObject standard;
	private final Script script;

	/** Compiles the text; throws EvaluatorException when it is not valid JavaScript. */
	public Expression(String text) throws EvaluatorException {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			if (standard == null)
				standard = cx.initStandardObjects(null, true);
			script = cx.compileString(text, "expression", 1, null);
		} finally {
			Context.exit();
		}
	}

	/** A Double for a number, a Boolean, a String, or null for null or undefined. */
	public Object evaluate(Map<String, ?> variables) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			Scriptable scope = cx.newObject(standard);
			scope.setPrototype(standard);
			scope.setParentScope(null);
			for (Map.Entry<String, ?> v : variables.entrySet())
				ScriptableObject.putProperty(scope, v.getKey(), Context.javaToJS(v.getValue(), scope));
			Object result = script.exec(cx, scope);
			if (result == null || result instanceof Undefined)
				return null;
			if (result instanceof Number)
				return Double.valueOf(((Number) result).doubleValue());
			if (result instanceof Boolean)
				return result;
			return Context.toString(result);
		} finally {
			Context.exit();
		}
	}
}
