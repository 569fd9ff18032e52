package com.quamezo.turbovuiptt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Reads settings objects that were saved as JSON data from Android Preferences.
 * By passing in the Context, the Key, and what class the type is, the Settings will be read, unpacked, and returned.
 */
public class SettingsReader {

	/**
	 * Gets the associated settings object and populates it with the JSON data. Class type must be passed in so that the
	 * returned object can be an independent type. The class must have a parameterless constructor, which is used
	 * when no settings are stored.
	 * 
	 * @param context Context associated with the Android Preferences
	 * @param key Key to read settings from in Preference.
	 * @param c Type this settings will be from the object passed in through Key.
	 * @return Settings Populated from the Preferences.
	 */
	public <T> T readSettings(Context context, String key, Class<T> c) {
		// The key is not checked; a null key simply finds no stored value, so defaults are used.
		if(context == null)
			throw new NullPointerException("Context cannot be null");
		if(c == null)
			throw new NullPointerException("Class cannot be null");
		
		T settings = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString(key, null);
		if(value != null) {
			Gson gson = new Gson();
			// Gson fills fields directly, so final fields set by constructors can be overwritten
			// from stored JSON.
			settings = gson.fromJson(value, c);
		}
		else {
			//No settings stored, use default
			try {
				// Needs an accessible no-argument constructor; errors are only printed, and the
				// null check below then reports them.
				settings = c.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// Also catches Gson returning null, for example for an empty stored string.
		if(settings == null)
			throw new NullPointerException("Unable to read settings. Remember to declare an empty constructor for " + c.getSimpleName());
		
		return settings;
	}
}
