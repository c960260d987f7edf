/*
 * Creates and upgrades the local SQLite store that holds downloaded themes, sounds, emoji sets and
 * fonts, plus keyboard shortcuts, and hands out one shared helper for the whole process.
 * getInstance builds the helper on first use with version 103. The framework then calls onCreate
 * for a new file, or onUpgrade when the stored version is lower. Both paths run only "CREATE TABLE
 * IF NOT EXISTS" statements, so they add missing tables but never change or drop existing ones.
 * The provider and operator classes query by the table names in Tables and the column names from
 * TableColumns, so renaming one here must be matched there.
 */
package com.zalvilor.android.keyboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Table names used both in the DDL below and by the content provider when it maps a URI to a
     * table.
     */
    interface Tables {
        String theme_info = "themeInfo";
        String emoji_info = "emojiInfo";
        String shortcut_info = "shortcutInfo";
        String font_info = "fontInfo";
        String sound_info = "soundInfo";
    }

    public static class StoragePath {
        public static final String DB_DIR = "db";

        /**
         * Relative path "Android/data/com.ixlefen.coolkey.selfdefine/files/", built with the
         * platform separator. The package string is the same one used as the provider authority.
         */
        public static final String ARECORD_NAME = "Android" + File.separator + "data" + File.separator
                + "com.ixlefen.coolkey.selfdefine" + File.separator + "files" + File.separator;
    }

    /**
     * onUpgrade compares the target version against this value. It equals DATABASE_VERSION_BASE,
     * which is what getInstance actually opens with, so raising one without the other changes
     * whether the sound-table step runs.
     */
    public static final int DB_CURRENT_VERSION = 103;

    public static final int DATABASE_VERSION_BASE = 103;

    public static final int DB_VERSION_1_0_0 = DATABASE_VERSION_BASE;

    public static final int DB_UPGRADE_STEP = 2;

    /**
     * File name under the app's database directory. It is a non-final static, so a change takes
     * effect only if made before the first getInstance call.
     */
    public static String DATABASE_NAME = "color_key.db";

    public final static String TAG = "DataBaseHelper";

    /**
     * Lazily built shared helper, kept for the process lifetime so all callers share the same open
     * database.
     */
    private static DataBaseHelper sSingleton = null;

    private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so two threads racing on first use cannot each build a helper. The context is
     * used only on that first call, and later calls ignore their argument.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION_BASE);
        }
        return sSingleton;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each asset table uses the same eight-column layout keyed by its local id. TIME is only a
        // declared type name: SQLite keeps whatever value is written, which FontDbOperator sets to
        // epoch milliseconds.
        String themeInfo = "CREATE TABLE IF NOT EXISTS " + Tables.theme_info + " (" + TableColumns.ThemeInfoColumns.THEME_ID + " INTEGER," + TableColumns.ThemeInfoColumns.NET_ID + " INTEGER,"
                + TableColumns.ThemeInfoColumns.NAME + " varchar(50), " + TableColumns.ThemeInfoColumns.PACKAGE_NAME + " varchar(100), "
                + TableColumns.ThemeInfoColumns.FILE_PATH + " varchar(200), " + TableColumns.ThemeInfoColumns.PREVIEW_URL + " varchar(200), " + TableColumns.ThemeInfoColumns.SELECT_TYPE + " INTEGER,"
                + TableColumns.ThemeInfoColumns.DOWNLOAD_TIME + " TIME,"
                + "PRIMARY KEY (" + TableColumns.ThemeInfoColumns.THEME_ID + ")" + ");";
        db.execSQL(themeInfo);

        // EmojiInfoColumns.PREVIEW_URL resolves to the same "preview_url" name as the sound
        // columns would, so the sound table gets the same layout as the others.
        String soundInfo = "CREATE TABLE IF NOT EXISTS " + Tables.sound_info + " (" + TableColumns.SoundInfoColumns.SOUND_ID + " INTEGER,"
                + TableColumns.SoundInfoColumns.NET_ID + " INTEGER,"
                + TableColumns.SoundInfoColumns.NAME + " varchar(50), " + TableColumns.SoundInfoColumns.PACKAGE_NAME + " varchar(100), "
                + TableColumns.SoundInfoColumns.FILE_PATH + " varchar(200), " + TableColumns.EmojiInfoColumns.PREVIEW_URL + " varchar(200), " + TableColumns.SoundInfoColumns.SELECT_TYPE + " INTEGER," + TableColumns.SoundInfoColumns.DOWNLOAD_TIME + " TIME,"
                + "PRIMARY KEY (" + TableColumns.SoundInfoColumns.SOUND_ID + ")" + ");";
        db.execSQL(soundInfo);

        String emojiInfo = "CREATE TABLE IF NOT EXISTS " + Tables.emoji_info + " (" + TableColumns.EmojiInfoColumns.EMOJI_ID + " INTEGER, "
                + TableColumns.EmojiInfoColumns.NET_ID + " INTEGER,"
                + TableColumns.EmojiInfoColumns.NAME + " varchar(50), " + TableColumns.EmojiInfoColumns.PACKAGE_NAME + " varchar(100), "
                + TableColumns.EmojiInfoColumns.FILE_PATH + " varchar(200), " + TableColumns.EmojiInfoColumns.PREVIEW_URL + " varchar(200), " + TableColumns.EmojiInfoColumns.SELECT_TYPE + " INTEGER,"
                + TableColumns.EmojiInfoColumns.DOWNLOAD_TIME + " TIME,"
                + "PRIMARY KEY (" + TableColumns.EmojiInfoColumns.EMOJI_ID + ")" + ");";
        db.execSQL(emojiInfo);

        String fontInfo = "CREATE TABLE IF NOT EXISTS " + Tables.font_info + " (" + TableColumns.FontInfoColumns.FONT_ID + " INTEGER, "
                + TableColumns.FontInfoColumns.NET_ID + " INTEGER,"
                + TableColumns.FontInfoColumns.NAME + " varchar(50), " + TableColumns.FontInfoColumns.PACKAGE_NAME + " varchar(100), "
                + TableColumns.FontInfoColumns.FILE_PATH + " varchar(200), " + TableColumns.FontInfoColumns.PREVIEW_URL + " varchar(200), " + TableColumns.FontInfoColumns.SELECT_TYPE + " INTEGER,"
                + TableColumns.FontInfoColumns.DOWNLOAD_TIME + " TIME,"
                + "PRIMARY KEY (" + TableColumns.FontInfoColumns.FONT_ID + ")" + ");";
        db.execSQL(fontInfo);

        // The shortcut table has no primary key, so repeated inserts of the same shortcut and word
        // leave duplicate rows. Its column names are spelled out here as literals matching
        // ShortCutInfoColumns.
        String shortcutInfo = "CREATE TABLE IF NOT EXISTS " + Tables.shortcut_info + " (" + " id" + " INTEGER, shortcut TEXT(50), word TEXT(50)) ";
        db.execSQL(shortcutInfo);

        Log.i(TAG, "db onCteate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "db upgrage : " + oldVersion + " -> " + newVersion);
        // For a file at an older version, for example 101, opened as 103, the sound table is
        // created first. onCreate then adds any other table still missing, while tables that
        // already exist keep their old columns.
        if (oldVersion < newVersion) {
            if (newVersion == DB_CURRENT_VERSION) {
                String soundInfo = "CREATE TABLE IF NOT EXISTS " + Tables.sound_info + " (" + TableColumns.SoundInfoColumns.SOUND_ID + " INTEGER,"
                        + TableColumns.SoundInfoColumns.NET_ID + " INTEGER,"
                        + TableColumns.SoundInfoColumns.NAME + " varchar(50), " + TableColumns.SoundInfoColumns.PACKAGE_NAME + " varchar(100), "
                        + TableColumns.SoundInfoColumns.FILE_PATH + " varchar(200), " + TableColumns.EmojiInfoColumns.PREVIEW_URL + " varchar(200), " + TableColumns.SoundInfoColumns.SELECT_TYPE + " INTEGER," + TableColumns.SoundInfoColumns.DOWNLOAD_TIME + " TIME,"
                        + "PRIMARY KEY (" + TableColumns.SoundInfoColumns.SOUND_ID + ")" + ");";
                db.execSQL(soundInfo);
            }
            onCreate(db);
        }
    }
}
