/*
 * Builds a value of type T from a single argument of type S.
 */
package threading;

public interface ISingleArgFactory<T, S> {
	public T createInstance(S val);
}
