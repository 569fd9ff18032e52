package com.quamezo.turbovuiptt.settings;

/**
 *This object holds the keys that will be be used control the PTT of the
 *radio. These tied to the Volume buttons presses within the Android OS.
 */
public class PTTKey {
	/**
	 * Not validated; any int is kept as the key code.
	 */
	private final int keyCode;
	
	public PTTKey(int keycode) {
		this.keyCode = keycode;
	}
	
	/**
	 * Retrieves the keycode that this PTT key reflects
	 * @return Keycode of this PTT key
	 */
	public int getKeycode() {
		return keyCode;
	}
}
