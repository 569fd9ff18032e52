package com.quamezo.turbovuiptt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Writes the passed in settings object as JSON string to the preferences using the key
 * for the associated context. Later this information can be retrieved in its typed form
 * using the SettingsReader.
 */
public class SettingsWriter {

	/**
	 * Writes the Settings to the Android Preferences. The settings will be written
	 * to the Android Preferences as serialized JSON.
	 * 
	 * @param settings The Settings to store
	 * @param key Key to store the preferences to
	 * @param context Context to attach the preferences to
	 */
	public void writeSettings(Object settings, String key, Context context) {
		// The key is not checked; the same key must be used with SettingsReader to read the object
		// back.
		if(settings == null)
			throw new NullPointerException("Settings cannot be null");
		
		if(context == null)
			throw new NullPointerException("Context cannot be null");

		Gson gson = new Gson();
		String jsonString = gson.toJson(settings);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously and its result is ignored, so a failed write is not
		// reported.
		preferences.edit().putString(key,  jsonString).commit();
	}
}
