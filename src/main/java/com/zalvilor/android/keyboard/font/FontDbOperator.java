/*
 * Stores and reads font records through the provider's FONT_INFO_URI, translating between FontInfo
 * objects and rows of the font table. Writes go through the ContentResolver, so the provider picks
 * the table and notifies observers. Reads build a fresh FontInfo per row from the same seven
 * columns. At most one row is meant to have select_type 1: setSelected clears every row before
 * marking the chosen one, and querySelectedFont returns the first row with that flag. insert
 * replaces by font id, deleting any old row with the same id before adding the new one.
 */
package com.zalvilor.android.keyboard.font;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.db.IMEProviderForCoolKey;
import com.zalvilor.android.keyboard.db.TableColumns;

import java.util.LinkedList;

public class FontDbOperator {
    public static long insert(Context cx, FontInfo info) {
        // Deleting first keeps font_id, the table's primary key, from colliding. Without it,
        // re-inserting a known font would fail inside the provider and this method would return
        // -1.
        deleteByFontId(cx, info.getId());

        ContentValues cv = new ContentValues();
        cv.put(TableColumns.FontInfoColumns.FONT_ID, info.getId());
        cv.put(TableColumns.FontInfoColumns.NET_ID, info.getNetId());
        cv.put(TableColumns.FontInfoColumns.NAME, info.getName());
        cv.put(TableColumns.FontInfoColumns.PACKAGE_NAME, info.getPackageName());
        cv.put(TableColumns.FontInfoColumns.FILE_PATH, info.getFilePath());
        cv.put(TableColumns.FontInfoColumns.SELECT_TYPE, info.getSelectType());
        cv.put(TableColumns.FontInfoColumns.PREVIEW_URL, info.getPreviewFilePath());
        // The download time is set only here. update leaves it untouched, so editing a font keeps
        // its place in queryList's order.
        cv.put(TableColumns.FontInfoColumns.DOWNLOAD_TIME, System.currentTimeMillis());
        Uri uri = cx.getContentResolver().insert(IMEProviderForCoolKey.FONT_INFO_URI, cv);
        // Returns the row id from the URI's last segment, which is -1 when the insert failed.
        return ContentUris.parseId(uri);
    }

    public static LinkedList<FontInfo> queryList(Context cx) {
        LinkedList<FontInfo> list = new LinkedList<FontInfo>();
        String selection = " '1=1' ";
        // The sort puts the selected font (select_type 1) first, then the rest by download time,
        // oldest first. For example, rows (0, 500), (1, 900) and (0, 200) come back as 900, 200,
        // 500.
        Cursor cursor = cx.getContentResolver().query(IMEProviderForCoolKey.FONT_INFO_URI, null, selection, null,
                TableColumns.FontInfoColumns.SELECT_TYPE + " desc," + TableColumns.FontInfoColumns.DOWNLOAD_TIME + " ASC", null);
        // A null cursor, which the provider returns on a database error, gives an empty list
        // rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FontInfo info = new FontInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.FONT_ID)));
                info.setNetId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.NET_ID)));
                info.setName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.NAME)));
                info.setPackageName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PACKAGE_NAME)));
                info.setFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.FILE_PATH)));
                info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PREVIEW_URL)));
                info.setSelectType(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.SELECT_TYPE)));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Only the first matching row is read. With several rows flagged, which one comes back depends
     * on the database's row order; with none flagged the result is null.
     */
    public static FontInfo querySelectedFont(Context cx) {
        String selection = TableColumns.FontInfoColumns.SELECT_TYPE + "=1";
        Cursor cursor = cx.getContentResolver().query(IMEProviderForCoolKey.FONT_INFO_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FontInfo info = new FontInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.FONT_ID)));
                    info.setNetId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.NET_ID)));
                    info.setName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.NAME)));
                    info.setPackageName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PACKAGE_NAME)));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.FILE_PATH)));
                    info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PREVIEW_URL)));
                    info.setSelectType(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.SELECT_TYPE)));
                    return info;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static FontInfo queryFontByFilePath(Context cx, String filePath) {
        // The path is bound as an argument rather than concatenated, so its characters are
        // compared literally; only the first matching row is returned.
        String selection = TableColumns.FontInfoColumns.FILE_PATH + "=?";
        Cursor cursor = cx.getContentResolver().query(IMEProviderForCoolKey.FONT_INFO_URI, null, selection,
                new String[] {filePath}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FontInfo info = new FontInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.FONT_ID)));
                    info.setNetId(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.NET_ID)));
                    info.setName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.NAME)));
                    info.setPackageName(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PACKAGE_NAME)));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.FILE_PATH)));
                    info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex(TableColumns.FontInfoColumns.PREVIEW_URL)));
                    info.setSelectType(cursor.getInt(cursor.getColumnIndex(TableColumns.FontInfoColumns.SELECT_TYPE)));
                    return info;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static int deleteByFontId(Context cx, int fontId) {
        // The id is an int, so concatenating it cannot break the SQL; an unknown id simply deletes
        // 0 rows.
        String where = TableColumns.FontInfoColumns.FONT_ID + "=" + String.valueOf(fontId) + ' ';
        return cx.getContentResolver().delete(IMEProviderForCoolKey.FONT_INFO_URI, where, null);
    }

    public static int deleteByFontNetId(Context cx, int netId) {
        String where = TableColumns.FontInfoColumns.NET_ID + "=" + String.valueOf(netId) + ' ';
        return cx.getContentResolver().delete(IMEProviderForCoolKey.FONT_INFO_URI, where, null);
    }

    /**
     * Matches by font id and rewrites every column except font_id and download_time. Returns the
     * number of rows changed: 0 if no row has that id or the provider hit an error.
     */
    public static int update(Context cx, FontInfo info) {
        String where = TableColumns.FontInfoColumns.FONT_ID + "= " + info.getId() + ' ';
        ContentValues cv = new ContentValues();
        cv.put(TableColumns.FontInfoColumns.PACKAGE_NAME, info.getPackageName());
        cv.put(TableColumns.FontInfoColumns.NAME, info.getName());
        cv.put(TableColumns.FontInfoColumns.NET_ID, info.getNetId());
        cv.put(TableColumns.FontInfoColumns.FILE_PATH, info.getFilePath());
        cv.put(TableColumns.FontInfoColumns.PREVIEW_URL, info.getPreviewFilePath());
        cv.put(TableColumns.FontInfoColumns.SELECT_TYPE, info.getSelectType());
        return cx.getContentResolver().update(IMEProviderForCoolKey.FONT_INFO_URI, cv, where, null);
    }

    public static int setSelected(Context cx, int fontId) {
        // '=' is a char, but it follows a String, so the concatenation still yields text such as
        // "font_id=7 ".
        String where = TableColumns.FontInfoColumns.FONT_ID + '=' + fontId + ' ';
        ContentValues cv = new ContentValues();
        cv.put(TableColumns.FontInfoColumns.SELECT_TYPE, 0);
        // Clearing all rows must come before marking the target, or this blanket update would
        // unset the new selection.
        cx.getContentResolver().update(IMEProviderForCoolKey.FONT_INFO_URI, cv, "1=1", null);
        cv.put(TableColumns.FontInfoColumns.SELECT_TYPE, 1);
        // Returns only the count from the marking step, so 0 means fontId has no row and every
        // font has been left unselected.
        return cx.getContentResolver().update(IMEProviderForCoolKey.FONT_INFO_URI, cv, where, null);
    }
}
