/*
 * Runs JavaScript in one Nashorn engine. Loading evaluates source into the engine's global scope.
 * Invoking looks up a global constructor function, creates an object from it and calls a method on
 * that object.
 */
package cool.taomu.box.script.javascript;

import cool.taomu.box.script.AbsScriptClassLoader;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.openjdk.nashorn.api.scripting.JSObject;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class JavaScriptScript extends AbsScriptClassLoader {

	private final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();

	@Override
	public void loaderScript(String script) {
		try {
			engine.eval(script);
		} catch (Throwable _e) {
			// Rethrows the engine's checked ScriptException unchecked, since the overridden method
			// declares none.
			throw Exceptions.sneakyThrow(_e);
		}
	}

	@Override
	public Object invoke(String className, String methodName, Class<?>[] parameterTypes, Object[] args)
			throws Exception {
		JSObject zlass = (JSObject) engine.get(className);
		// parameterTypes is ignored; JavaScript dispatch uses only the method name and args.
		return ((Invocable) engine).invokeMethod(zlass.newObject(), methodName, args);
	}
}
