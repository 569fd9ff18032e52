package datastructure;

/**
 * Single-method callback that receives one value of type T.
 */
public interface IGenericListener<T>{
    void callback(T value);
}
