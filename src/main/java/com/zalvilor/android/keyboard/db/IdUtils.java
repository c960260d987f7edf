package com.zalvilor.android.keyboard.db;

import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

/**
 * Row ids for downloaded and installed packages. Built-in packages have ids below 1000, so the
 * ids given here start above it and grow by one on each call; the last id is kept in the shared
 * preferences, so ids stay unique across restarts.
 */
public class IdUtils {

    private static final String KEY_LAST_DB_ID = "last_db_id";

    private static final int FIRST_DB_ID = 1001;

    public static synchronized int getDBId() {
        int last = (Integer) SharedPreferencesUtils.get(KEY_LAST_DB_ID, FIRST_DB_ID - 1);
        int id = last + 1;
        SharedPreferencesUtils.put(KEY_LAST_DB_ID, id);
        return id;
    }
}
