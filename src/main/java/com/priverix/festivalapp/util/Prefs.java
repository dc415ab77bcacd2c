package com.priverix.festivalapp.util;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.multidex.MultiDexApplication;

/**
 * The Application subclass. pref and editor are static and set only in onCreate, so the accessors
 * work only after the Application has been created.
 */
public class Prefs extends MultiDexApplication {

	/**
	 * These defaults come back when a key is absent. A stored -9999 looks the same as a missing
	 * key; use containsPreference to tell them apart.
	 */
	public static final String DEFAULT_STRING_VALUE = null;

	public static final long DEFAULT_LONG_VALUE = -9999;

	public static final boolean DEFAULT_BOOL_VALUE = false;

	public static final float DEFAULT_FLOAT_VALUE = -9999.0f;

	private static final String PREFS_FILE_NAME = "PREFS_FILE_NAME";

	public static final String CURRENT_EVENT_NAME = "CURRENT_EVENT_NAME";
	public static final String CURRENT_EVENT_ID = "CURRENT_EVENT_ID";

	public static final String CURRENT_PHOTO_PATH = "CURRENT_PHOTO_PATH";

	public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
	public static final String FIREBASE_TOKEN_EXP = "FIREBASE_TOKEN_EXP";

	public static final String USER_ID = "USER_ID";

	public static final String VEHICLE_PLATE = "VEHICLE_PLATE";
	public static final String REGISTRATION_COMPLETED = "REGISTRATION_COMPLETED";
	public static final String HAS_PERFORMED_REGISTRATION = "HAS_PERFORMED_REGISTRATION";
	public static final String HAS_SHOWN_MOMENTZ_INFO_DIALOG = "HAS_SHOWN_MOMENTZ_INFO_DIALOG";
	public static final String HAS_SHOWN_STARZ_INFO_DIALOG = "HAS_SHOWN_STARZ_INFO_DIALOG";
	public static final String ACCOUNT_CREATED = "ACCOUNT_CREATED";

	public static final String RECORDED_LOCATION_LAT = "RECORDED_LOCATION_LAT";
	public static final String RECORDED_LOCATION_LONG = "RECORDED_LOCATION_LONG";
	public static final String RECORDED_LOCATION_MATCHED_ROUTE = "RECORDED_LOCATION_MATCHED_ROUTE";
	public static final String CATCH_A_COACH_LEAD_PHONE_NUMBER = "CATCH_A_COACH_LEAD_PHONE_NUMBER";
	public static final String EVNTZ = "Evntz";
	public static final String EVNTZ_TERMS_URL = "http://festival.example/app/terms-and-conditions/";

	public static final String STARZ_ID = "STARZ_ID";

	private static final String TAG = "Prfs";
	private static Prefs instance;
	private static SharedPreferences pref;
	private static SharedPreferences.Editor editor;

	@Override
	public void onCreate() {
		super.onCreate();

		pref = getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		editor = pref.edit();

		// getInstance returns a separate Prefs object, not this Application. It still works
		// because all state it uses is static.
		getInstance();

		// Cloudinary's SDK (MediaManager.init) reads its account from CLOUDINARY_URL. With
		// festivalapp.server set, its uploads, tag lists and deliveries go to that server.
		String server = System.getProperty("festivalapp.server");
		if (server != null) {
			System.setProperty("CLOUDINARY_URL", "cloudinary://festivalapp:festivalapp@festival?secure=true&secure_distribution="
					+ Uri.parse(server).getAuthority() + "&upload_prefix=" + server.substring(0, server.length() - 1));
		}
	}

	public static Prefs getInstance() {

		if (instance == null) {
			instance = new Prefs();
		}

		return instance;
	}

	// Setter methods

	public boolean putData(String key, boolean value) {
		// Each putData commits on its own. commit() writes synchronously and returns whether the
		// write succeeded.
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public boolean putData(String key, String value) {
		editor.putString(key, value);
		return editor.commit();
	}

	public boolean putData(String key, float value) {
		editor.putFloat(key, value);
		return editor.commit();
	}

	public boolean putData(String key, long longValue) {
		editor.putLong(key, longValue);
		return editor.commit();
	}

	public long getLong(String key) {
		return pref.getLong(key, DEFAULT_LONG_VALUE);
	}

	public boolean getBoolean(String key) {
		return pref.getBoolean(key, DEFAULT_BOOL_VALUE);
	}

	public String getString(String key) {
		return pref.getString(key, DEFAULT_STRING_VALUE);
	}

	public float getFloat(String key) {
		return pref.getFloat(key, DEFAULT_FLOAT_VALUE);
	}

	public boolean containsPreference(String key) {
		return pref.contains(key);
	}

	/**
	 * Returns false without committing when the key is absent.
	 */
	public boolean removePreference(String key) {

		if (containsPreference(key)) {
			editor.remove(key);
			return editor.commit();
		}

		return false;
	}

	public void clearAll() {
		// The commit result is discarded.
		editor.clear().commit();
	}
}
