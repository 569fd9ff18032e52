/*
 * Unchecked runtime exception that carries only a message string.
 */
package cti.turboview.exception;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException(String msg) {
        super(msg);
    }
}
