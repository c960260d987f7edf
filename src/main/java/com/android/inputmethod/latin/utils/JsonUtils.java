package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores a list of strings and numbers as a JSON array string, as kept in the preferences.
 */
public final class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    private JsonUtils() {
    }

    /** The list held by a JSON array string; empty for an empty or broken string. */
    public static List<Object> jsonStrToList(final String s) {
        if (TextUtils.isEmpty(s)) {
            return Collections.emptyList();
        }
        try {
            final JSONArray array = new JSONArray(s);
            final List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
            return list;
        } catch (final JSONException e) {
            Log.w(TAG, "not a JSON array: " + s, e);
            return Collections.emptyList();
        }
    }

    /** A JSON array string of the list; empty for an empty list. */
    public static String listToJsonStr(final List<Object> list) {
        if (list == null || list.isEmpty()) {
            return EMPTY_STRING;
        }
        return new JSONArray(list).toString();
    }
}
