/*
 * An IOException subtype for player failures; the message-only constructor leaves the cause null.
 */
package audio;

import java.io.IOException;

public class AudioOutputDeviceException extends IOException {

	private static final long serialVersionUID = 1L;

	public AudioOutputDeviceException(String msg) {
		this(msg, null);
	}

	public AudioOutputDeviceException(String msg, Exception e) {
		super(msg, e);
	}

}
