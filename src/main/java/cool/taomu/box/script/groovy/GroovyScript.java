/*
 * Compiles Groovy source into a loader parented by this library's class loader, then calls methods
 * by name on new instances of the compiled classes.
 */
package cool.taomu.box.script.groovy;

import cool.taomu.box.script.AbsScriptClassLoader;

import groovy.lang.GroovyClassLoader;

public class GroovyScript extends AbsScriptClassLoader {

	private final GroovyClassLoader loader = new GroovyClassLoader(GroovyScript.class.getClassLoader());

	@Override
	public void loaderScript(String script) {
		loader.parseClass(script);
	}

	@Override
	public Object invoke(String className, String methodName, Class<?>[] parameterTypes, Object[] args)
			throws Exception {
		Class<?> zlass = loader.loadClass(className);
		// Each call builds a new instance through the no-argument constructor, so no state
		// survives between invocations.
		return zlass.getMethod(methodName, parameterTypes).invoke(zlass.getDeclaredConstructor().newInstance(), args);
	}
}
