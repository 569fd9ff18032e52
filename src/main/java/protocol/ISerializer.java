/*
 * Converts a value of type T into a serialized form of type S.
 */
package protocol;

public interface ISerializer<T, S>
{
    S serialize(T pojo);
}
