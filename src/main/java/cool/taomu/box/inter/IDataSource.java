/*
 * Abstracts a provider that hands out resources as untyped Object values.
 */
package cool.taomu.box.inter;

public interface IDataSource {

	Object resource();
}
