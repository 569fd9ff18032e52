/*
 * Takes one value of type T through a single callback method.
 */
package threading;

public interface SingleArgCallback<T> {
	public void callback(T t);
}
