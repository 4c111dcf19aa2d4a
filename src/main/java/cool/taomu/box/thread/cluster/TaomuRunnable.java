/*
 * Runs one TaskEntity as a script. The constructor builds a Guice module from this class's
 * @Binders, which bind a Groovy and a JavaScript loader under those names. run picks the loader
 * named after the task's ScriptType and loads the script text. It then invokes the method named in
 * main_class with the payload as its single String argument. Exceptions inside the try are logged,
 * not rethrown, so a failing task leaves its pool thread alive.
 */
package cool.taomu.box.thread.cluster;

import com.google.inject.Guice;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.name.Names;

import cool.taomu.box.ioc.ann.Binder;
import cool.taomu.box.ioc.ann.Binders;
import cool.taomu.box.ioc.entity.Scope;
import cool.taomu.box.ioc.guice.TaomuGuiceModule;
import cool.taomu.box.script.AbsScriptClassLoader;
import cool.taomu.box.script.groovy.GroovyScript;
import cool.taomu.box.script.javascript.JavaScriptScript;
import cool.taomu.box.thread.cluster.entity.TaskEntity;

import java.io.Serializable;

import org.apache.commons.lang3.Validate;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Binders({
	@Binder(bind = AbsScriptClassLoader.class, to = GroovyScript.class, named = "Groovy", in = Scope.SINGLETON),
	@Binder(bind = AbsScriptClassLoader.class, to = JavaScriptScript.class, named = "JavaScript", in = Scope.SINGLETON)
})
@Accessors
public class TaomuRunnable implements Runnable,Serializable {

	private final static Logger LOG = LoggerFactory.getLogger(TaomuRunnable.class);

	private TaskEntity task;

	private Module module;

	public TaomuRunnable(){
	}

	public TaomuRunnable(TaskEntity task) {
		LOG.info("实例任务:{}", task.getMain_class());
		this.task = task;
		module = new TaomuGuiceModule().build(TaomuRunnable.class);
	}

	@Override
	public void run() {
		synchronized (task) {
			// This check sits outside the try, so a null or blank script throws out of run instead
			// of being logged.
			String script = Validate.notBlank(task.getScript(), "script 不能为空");
			try {
				LOG.info("开始执行任务:{}->{}", task.getScriptType().name(), task.getMain_class());
				// For "Job#start", the class is "Job" and the method is "start"; with no '#',
				// index 1 throws and the catch logs it.
				String[] splitMainClass = task.getMain_class().split("#");
				// ScriptType values with no binding here (None, Jython, JRuby, Bsh) make
				// getInstance throw, which also ends in the catch.
				AbsScriptClassLoader ascl = Guice.createInjector(module)
						.getInstance(Key.get(AbsScriptClassLoader.class, Names.named(task.getScriptType().name())));
				ascl.loaderScript(task.getScript());
				ascl.invoke(splitMainClass[0], splitMainClass[1],new Class<?>[]{String.class}, new Object[] {task.getPayload()});
			} catch(Exception ex) {
				LOG.info("执行异常:",ex);
				try {
					if (!StringExtensions.isNullOrEmpty(script)) {
						LOG.info("重新加载任务脚本");
						//TODO 重新加载脚本
					}
				} catch(Exception ex2) {
					LOG.info("执行异常2:",ex);
				}
			}
		}
	}

	@Pure
	public TaskEntity getTask() {
		return task;
	}

	public void setTask(TaskEntity task) {
		this.task = task;
	}

	@Pure
	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}
}
