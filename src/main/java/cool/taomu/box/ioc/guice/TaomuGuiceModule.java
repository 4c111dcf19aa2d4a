/*
 * Builds a Guice module from the @Binders annotation on a given class. For each Binder entry, the
 * module binds the listed type, qualified by its name, to the listed implementation.
 */
package cool.taomu.box.ioc.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Singleton;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.name.Names;

import cool.taomu.box.ioc.ann.Binder;
import cool.taomu.box.ioc.ann.Binders;
import cool.taomu.box.ioc.entity.Scope;

/**
 * 按类上的 @Binders 生成 Guice Module
 */
public class TaomuGuiceModule {

	@SuppressWarnings("unchecked")
	public Module build(Class<?> zlass) {
		// Read eagerly; if the class has no @Binders, binders is null and configure fails when
		// Guice installs the module.
		Binders binders = zlass.getAnnotation(Binders.class);
		return new AbstractModule() {
			@Override
			protected void configure() {
				for (Binder binder : binders.value()) {
					ScopedBindingBuilder sbb = bind((Class<Object>) binder.bind())
							.annotatedWith(Names.named(binder.named())).to(binder.to());
					if (binder.in() == Scope.SINGLETON) {
						sbb.in(Singleton.class);
					}
				}
			}
		};
	}
}
