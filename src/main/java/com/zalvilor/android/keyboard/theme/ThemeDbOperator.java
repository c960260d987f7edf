/*
 * Reads and writes theme rows through the IMEProviderForCoolKey content provider at
 * THEME_INFO_URI, mapping the columns theme_id, net_id, name, package_name, file_path, preview_url
 * and select_type to and from ThemeInfo. insert replaces any row with the same theme id and stamps
 * download_time, which queryList uses for ordering. setSelected clears select_type on every row
 * before setting it on one, and querySelectedTheme returns the first row still marked 1. The
 * single-row queries return null when nothing matches or the cursor is null.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.db.IMEProviderForCoolKey;

import java.util.LinkedList;

public class ThemeDbOperator {


    /**
     * Deleting first keeps a single row per theme id; the returned value is the id parsed from the
     * last path segment of the provider's result Uri.
     */
    public static long insert(Context context, ThemeInfo themeInfo) {
        // 清理旧数据
        deleteByThemeId(context, themeInfo.getId());

        ContentValues cv = new ContentValues();
        cv.put("theme_id", themeInfo.getId());
        cv.put("net_id", themeInfo.getNetId());
        cv.put("name", themeInfo.getName());
        cv.put("package_name", themeInfo.getPackageName());
        cv.put("file_path", themeInfo.getFilePath());
        cv.put("select_type", themeInfo.getSelectType());
        cv.put("preview_url", themeInfo.getPreviewFilePath());
        // The insert-time stamp is the secondary sort key in queryList, so older downloads list
        // first.
        cv.put("download_time", System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(IMEProviderForCoolKey.THEME_INFO_URI, cv);
        return ContentUris.parseId(uri);
    }


    /**
     * the list of ThemeInfo
     */
    public static LinkedList<ThemeInfo> queryList(Context context) {
        LinkedList<ThemeInfo> themeInfoLinkedList = new LinkedList<>();
        // Whatever the provider does with this selection, the sort order below puts select_type 1
        // rows ahead of 0, then oldest download first.
        String selection = " '1=1' ";
        Cursor cursor;
        cursor = context.getContentResolver().query(IMEProviderForCoolKey.THEME_INFO_URI, null, selection, null, "select_type desc,download_time ASC", null);
        // A null cursor yields an empty list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setId(cursor.getInt(cursor.getColumnIndex("theme_id")));
                themeInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                themeInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                themeInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                themeInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                themeInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                themeInfo.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                themeInfoLinkedList.add(themeInfo);
            }
            cursor.close();
        }
        return themeInfoLinkedList;
    }


    /**
     * the selected themeInfo
     */
    public static ThemeInfo querySelectedTheme(Context context) {
        // Relies on setSelected to leave at most one row with select_type 1; with several, only
        // the first returned is used.
        String selection = "select_type=1";
        Cursor cursor = context.getContentResolver().query(IMEProviderForCoolKey.THEME_INFO_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                // moveToNext reads just the first row; the finally block closes the cursor on both
                // the return and fall-through paths.
                if (cursor.moveToNext()) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.setId(cursor.getInt(cursor.getColumnIndex("theme_id")));
                    themeInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                    themeInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    themeInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                    themeInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                    themeInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                    themeInfo.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                    return themeInfo;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * themeInfo by package name
     */
    public static ThemeInfo queryThemeByPackageName(Context context, String packageName) {
        String selection = "package_name=? ";
        // String.valueOf turns a null package name into the text "null", so a null argument
        // matches only a row whose stored name is that literal text.
        String[] selectionArgs = new String[]{String.valueOf(packageName)};
        Cursor cursor = context.getContentResolver().query(IMEProviderForCoolKey.THEME_INFO_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.setId(cursor.getInt(cursor.getColumnIndex("theme_id")));
                    themeInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                    themeInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    themeInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                    themeInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                    themeInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                    themeInfo.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                    return themeInfo;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * themeInfo by themeId
     */
    public static ThemeInfo queryThemeById(Context context, int themeId) {
        // The int id is joined straight into the clause, for example id 7 gives "theme_id=7 ".
        String selection = "theme_id=" + themeId + " ";
        Cursor cursor = context.getContentResolver().query(IMEProviderForCoolKey.THEME_INFO_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.setId(cursor.getInt(cursor.getColumnIndex("theme_id")));
                    themeInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                    themeInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    themeInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                    themeInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                    themeInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                    themeInfo.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                    return themeInfo;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * delete theme by id
     */
    public static int deleteByThemeId(Context context, int themeId) {
        // Returns the number of rows the provider reports deleted, 0 when the id is absent.
        String where = "theme_id=" + String.valueOf(themeId) + " ";
        return context.getContentResolver().delete(IMEProviderForCoolKey.THEME_INFO_URI, where, null);
    }



    /**
     * delete theme by net id
     */
    public static int deleteByThemeNetId(Context context, int netId) {
        // Matches on the server-side net_id rather than the local theme_id, so it can remove a row
        // whose local id is unknown.
        String where = "net_id=" + String.valueOf(netId) + " ";
        return context.getContentResolver().delete(IMEProviderForCoolKey.THEME_INFO_URI, where, null);
    }



    /**
     * Overwrites every mapped column except theme_id and download_time, so the original download
     * order is kept; returns the count of rows matched by theme_id.
     */
    public static int update(Context context, ThemeInfo themeInfo) {
        String selection = "theme_id= " + themeInfo.getId() + " ";
        ContentValues values = new ContentValues();
        values.put("package_name", themeInfo.getPackageName());
        values.put("name", themeInfo.getName());
        values.put("net_id", themeInfo.getNetId());
        values.put("file_path", themeInfo.getFilePath());
        values.put("preview_url", themeInfo.getPreviewFilePath());
        values.put("select_type", themeInfo.getSelectType());
        return context.getContentResolver().update(IMEProviderForCoolKey.THEME_INFO_URI, values, selection, null);
    }


    /**
     * The two updates run as separate provider calls; if themeId has no row, every theme ends
     * unselected and 0 is returned.
     */
    public static int setSelected(Context context, int themeId) {
        String where = "theme_id=" + themeId + " ";
        ContentValues values = new ContentValues();
        // unselect every theme, then select the given one
        values.put("select_type", 0);
        // Clearing all rows first is what keeps select_type 1 on at most one row.
        context.getContentResolver().update(IMEProviderForCoolKey.THEME_INFO_URI, values, "1=1", null);
        // The same ContentValues object is reused, so only select_type changes between the two
        // updates.
        values.put("select_type", 1);
        return context.getContentResolver().update(IMEProviderForCoolKey.THEME_INFO_URI, values, where, null);
    }
}
