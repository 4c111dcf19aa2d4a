/*
 * Contract for script engines that first load source, then instantiate a named class and call one
 * of its methods.
 */
package cool.taomu.box.script;

public abstract class AbsScriptClassLoader {

	public abstract void loaderScript(String script);

	public abstract Object invoke(String className, String methodName, Class<?>[] parameterTypes, Object[] args)
			throws Exception;
}
