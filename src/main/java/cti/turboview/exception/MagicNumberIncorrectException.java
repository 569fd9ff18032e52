/*
 * Unchecked IllegalStateException subtype that carries only a message string.
 */
package cti.turboview.exception;

public class MagicNumberIncorrectException extends IllegalStateException {
	private static final long serialVersionUID = 1L;
	
	public MagicNumberIncorrectException(String msg){
		super(msg);
	}
}
