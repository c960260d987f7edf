/*
 * Static helpers that read and write one named SharedPreferences file through the application
 * instance, so callers need no Context of their own. put and get choose the typed accessor from
 * the runtime class of the value or default, so a key must be read with a default of the same type
 * it was written with. Writes go through commit, which returns only after the change is saved, so
 * a get straight after a put sees the new value.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvilor.android.keyboard.base.ImeApplication;

import java.util.Map;

public class SharedPreferencesUtils {

	/**
	 * Every method opens the file under this name, so all keys below share one store and clear
	 * wipes all of them at once.
	 */
	public static final String FILE_NAME = "ime_data";
	public static final String IS_ALLOWED_PERMISSION = "is_allowed_permission";
	public static final String INTERNAL_THEME_ID_MAX = "internal_theme_id_max";
	public static final String INTERNAL_FONT_ID_MAX = "internal_font_id_max";
	public static final String INTERNAL_SOUND_ID_MAX = "internal_sound_id_max";
	public static final String USER_ID = "user_id";
	public static final String USER_TOKEN = "user_token";

    public static final String FIRST_USE = "first_use";

	public static final String LAST_VERSION_CODE = "last_version_code";
	public static final String THEME_NEED_FRESH = "theme_need_fresh";
	public static final String EMOJI_NEED_FRESH = "emoji_need_fresh";
	public static final String SOUND_NEED_FRESH = "sound_need_fresh";
	public static final String FONT_NEED_FRESH = "font_need_fresh";
	public static final String THEME_NET_CACHE = "theme_net_cache";
	public static final String EMOJI_NET_CACHE = "emoji_net_cache";
	public static final String SOUND_NET_CACHE = "sound_net_cache";
	public static final String FONT_NET_CACHE = "font_net_cache";
	public static final String SHORTCUT_ACTIVE_STATUS = "shortcut_active";

	/**
	 * 存放数据
	 *
	 * @param key
	 * @param object
	 */
	public static void put(String key, Object object) {

		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();

		// The chain tests Boolean, Float, Integer and Long in turn, and anything else falls to the
		// String branch: a Double fails that cast with ClassCastException, while null passes the
		// cast and reaches putString.
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, (String) object);
		}

		// commit blocks until the write is done; its boolean result is not passed back to the
		// caller.
		editor.commit();
	}


	/**
	 * 获取保存的数据
	 *
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Object res = null;

		// The default's type chooses the getter, so get(key, 0) reads an int and get(key, 0L)
		// reads a long; if the stored value has another type, SharedPreferences throws
		// ClassCastException instead of returning the default.
		if (defaultObject instanceof Boolean) {
			res = sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			res = sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Integer) {
			res = sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			res = sp.getLong(key, (Long) defaultObject);
		} else {
			res = sp.getString(key, (String) defaultObject);
		}

		// Only the String branch can give null here, when the key is absent and the default is
		// null, so the fallback then returns that same null.
		if (null != res) {
			return res;
		}

		return defaultObject;
	}

	/**
	 * 移除某个key值已经对应的值
	 * @param key
	 */
	public static void remove(String key) {
		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取所有数据
	 * @return
	 */
	public static Map<String, ?> getAll() {
		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 清除所有数据
	 */
	public static void clear() {
		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 查询某个key是否存在
	 * @param key
	 * @return
	 */
	public static boolean contains(String key) {
		SharedPreferences sp = ImeApplication.getInstance()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}
}
