/*
 * Rebuilds a value of type T from a serialized source of type S.
 */
package protocol;

public interface IUnserializer<T, S>
{
    T unserialize(S source);
}
