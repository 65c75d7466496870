package com.GarviVex.tfNotificationLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification library's own settings, one instance per app. A long that was never stored
 * reads back as -1 and a string as null.
 */
public class PersistentSharedPreferences {
	private static final String PREFS_NAME = "tfNotificationLib";
	private static PersistentSharedPreferences mInstance = null;
	private final SharedPreferences mPrefs;

	private PersistentSharedPreferences(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PersistentSharedPreferences getInstance(Context context) {
		if (mInstance == null) {
			// Only the application context is kept, so the singleton never holds on to the
			// activity or dialog that first asked for it.
			mInstance = new PersistentSharedPreferences(context.getApplicationContext());
		}
		return mInstance;
	}

	public long getLong(String key) {
		return mPrefs.getLong(key, -1);
	}

	public void putLong(String key, long value) {
		// commit writes before returning, so a value stored on a request thread is there for any
		// later read.
		mPrefs.edit().putLong(key, value).commit();
	}

	public String getString(String key) {
		return mPrefs.getString(key, null);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}
}
