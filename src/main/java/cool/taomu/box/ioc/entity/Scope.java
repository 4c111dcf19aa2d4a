/*
 * Binding scopes; SINGLETON makes TaomuGuiceModule apply Guice's singleton scope.
 */
package cool.taomu.box.ioc.entity;

public enum Scope {
	SINGLETON
}
