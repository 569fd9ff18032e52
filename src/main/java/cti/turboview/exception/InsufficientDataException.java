/*
 * Checked exception that carries only a message string.
 */
package cti.turboview.exception;

public class InsufficientDataException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public InsufficientDataException(String msg){
		super(msg);
	}
}
