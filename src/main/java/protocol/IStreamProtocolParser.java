/*
 * Accepts raw bytes and returns whatever objects can be parsed from them so far.
 */
package protocol;

public interface IStreamProtocolParser<T>
{
    public void write(byte[] bytes);
    public T[] parseStream();
}
