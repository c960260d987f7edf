/*
 * Exposes the helper's five tables to other components through one content URI per table under the
 * authority below. Each CRUD call first maps the URI to a table name with the UriMatcher, throwing
 * for any unregistered path. It then runs the operation on the shared DataBaseHelper and notifies
 * observers of that same URI. Database errors are caught and logged rather than thrown: query
 * yields null, delete and update yield 0, and insert yields the URI with -1 appended. Only exact
 * table paths match, so row-id suffixes such as ".../FontInfo/7" are rejected.
 */
package com.zalvilor.android.keyboard.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zalvilor.android.keyboard.utils.DebugLog;

public class IMEProviderForCoolKey extends ContentProvider {
    public static final String AUTHORITY = "com.ixlefen.coolkey.selfdefine";

    /**
     * Shared singleton from DataBaseHelper, set in onCreate. Every operation opens its database
     * through it on demand.
     */
    DataBaseHelper mDataBase;

    public static final String TAG = "IMEProviderForCoolKey";

    // These URI correspond to tables .
    public static final Uri THEME_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + "ThemeInfo");
    public static final Uri EMOJI_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + "EmojiInfo");
    public static final Uri SHORTCUT_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + "ShortcutInfo");
    public static final Uri SOUND_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + "SoundInfo");
    public static final Uri FONT_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + "FontInfo");

    /**
     * Match codes only need to be distinct from each other and from NO_MATCH; their numeric order
     * means nothing.
     */
    private static final int THEME_INFO_INDEX = 1;
    private static final int EMOJI_INFO_INDEX = 3;
    private static final int SHORTCUT_INFO_INDEX = 4;
    private static final int SOUND_INFO_INDEX = 5;
    private static final int FONT_INFO_INDEX = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "ThemeInfo", THEME_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "EmojiInfo", EMOJI_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "ShortcutInfo", SHORTCUT_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "SoundInfo", SOUND_INFO_INDEX);
        sUriMatcher.addURI(AUTHORITY, "FontInfo", FONT_INFO_INDEX);
    }

    @Override
    public boolean onCreate() {
        mDataBase = DataBaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The table lookup below runs before the try, so an unknown URI throws
        // IllegalArgumentException to the caller instead of returning null.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String table = getTableFromUriMatch(uri);
        qb.setTables(table);

        SQLiteDatabase db = mDataBase.getReadableDatabase();
        Cursor retCursor = null;
        try {
            retCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Registers the cursor on the request URI so the notifyChange calls in insert, update
            // and delete reach observers of this cursor.
            retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            DebugLog.logi(TAG, "query exception", e);
            retCursor = null;
        }
        return retCursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableFromUriMatch(uri);
        SQLiteDatabase db = mDataBase.getWritableDatabase();

        int nCount = 0;
        try {
            nCount = db.delete(table, selection, selectionArgs);
            // Notification happens only after a successful delete. On failure the count is forced
            // to 0 and no observer is told.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugLog.logi(TAG, "delete exception", e);
            nCount = 0;
        }
        return nCount;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared for these URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        String table = getTableFromUriMatch(uri);
        ContentValues values;
        long rowId = -1;

        if (initialValues != null) {
            // Copies the caller's values so the provider never alters the caller's object; null
            // becomes an empty set of values.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        try {
            rowId = mDataBase.getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            DebugLog.logi(TAG, "insert exception ", e);
            rowId = -1;
        }
        // After a failed insert rowId stays -1, giving for example ".../FontInfo/-1", which
        // ContentUris.parseId on the caller side reads back as -1. Observers are notified either
        // way.
        Uri userUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(uri, null);

        return userUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        String table = getTableFromUriMatch(uri);

        SQLiteDatabase db = mDataBase.getWritableDatabase();

        int nCount = 0;
        try {
            nCount = db.update(table, values, where, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugLog.logi(TAG, "update exception ", e);
            nCount = 0;
        }
        return nCount;
    }

    /**
     * Both an unmatched URI and the switch default end here. match is evaluated a second time only
     * to log the code.
     */
    private String getTableFromUriMatch(Uri uri) throws IllegalArgumentException {
        String table;
        switch (sUriMatcher.match(uri)) {
            case THEME_INFO_INDEX:
                table = DataBaseHelper.Tables.theme_info;
                break;
            case FONT_INFO_INDEX:
                table = DataBaseHelper.Tables.font_info;
                break;

            case EMOJI_INFO_INDEX:
                table = DataBaseHelper.Tables.emoji_info;
                break;
            case SHORTCUT_INFO_INDEX:
                table = DataBaseHelper.Tables.shortcut_info;
                break;
            case SOUND_INFO_INDEX:
                table = DataBaseHelper.Tables.sound_info;
                break;
            default:

                DebugLog.logi(TAG, "uri match : " + sUriMatcher.match(uri));
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }
}
