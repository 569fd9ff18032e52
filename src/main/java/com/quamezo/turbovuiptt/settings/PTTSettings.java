package com.quamezo.turbovuiptt.settings;

import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Iterator;

/**
 *This object stores all of the settings for the PTT buttons on the device.
 *A PTT button is associated with a volume button on the Android device.
 */
public class PTTSettings {
	
	/**
	 * A set, so duplicate key codes passed in are kept only once.
	 */
	private final HashSet<Integer> pttKeys;
	
	/**
	 * Initializes a set of default PTT keys for volume down and up.
	 */
	public PTTSettings() {
		// Both volume keys act as PTT by default.
		this(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
	}
	
	/**
	 * Initializes PTT settings with the passed in keycodes
	 * @param pttKeys Keycodes that should be used as PTT keys
	 */
	public PTTSettings(int... pttKeys) {
		this.pttKeys = new HashSet<Integer>();
		
		// Each int is boxed into the set; passing no keys gives an empty set, so no key is PTT.
		for(Integer key : pttKeys)
			this.pttKeys.add(key);
	}
	
	/**
	 * Retrieves the list of keycodes that this object will capture to 
	 * perform the PTT actions with.
	 * @return Array of the keycodes that should be used for PTT actions
	 */
	public int[] getAllPTTKeys() {
		// Order follows the HashSet and is not guaranteed to match the order passed in.
		int[] keys = new int[pttKeys.size()];
		Iterator<Integer> it = pttKeys.iterator();
		int i = 0;
		while(it.hasNext())
			keys[i++] = it.next();
		return keys;
	}
	
	/**
	 * Determines if the provided keycode is used for PTT actions or not
	 * @param keycode Keycode to check for PTT association with
	 * @return True if the keycode is associated with a PTT button, otherwise false
	 */
	public boolean isPTTKeycode(int keycode) {
		return pttKeys.contains(keycode);
	}
}
