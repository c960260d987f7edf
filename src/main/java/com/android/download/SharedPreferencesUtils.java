package com.android.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The download offsets, kept by address in the preferences file FILE_NAME of the given context.
 * The value's type picks the typed setter and the default's type the getter, as in the app's own
 * SharedPreferencesUtils.
 */
public class SharedPreferencesUtils {

	public static final String FILE_NAME = "download_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Boolean, Float, Integer and Long get their setter; anything else is stored as a String.
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getPreferences(context);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	public static boolean contains(Context context, String key) {
		return getPreferences(context).contains(key);
	}
}
