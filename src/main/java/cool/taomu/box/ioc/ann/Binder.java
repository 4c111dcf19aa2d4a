/*
 * Runtime-visible description of one named, scoped binding, read by TaomuGuiceModule.
 */
package cool.taomu.box.ioc.ann;

import cool.taomu.box.ioc.entity.Scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Binder {

	Class<?> bind();

	Class<?> to();

	String named();

	Scope in();
}
