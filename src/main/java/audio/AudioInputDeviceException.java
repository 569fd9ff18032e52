/*
 * Checked exception for recorder failures; the message-only constructor passes a null cause.
 */
package audio;

public class AudioInputDeviceException extends Exception {
	private static final long serialVersionUID = 1L;

	public AudioInputDeviceException(String message, Exception e) {
		super(message, e);
	}

	public AudioInputDeviceException(String message) {
		this(message, null);
	}

}
