/*
 * Converts between EmojiInfo objects and rows of the emoji table exposed at
 * IMEProviderForCoolKey.EMOJI_INFO_URI, using the ContentResolver. Rows are matched by their
 * emoji_id column through where clauses of the form emoji_id=<n>. insert stamps download_time,
 * which queryList uses as its secondary sort key. setSelected leaves select_type set to 1 on at
 * most the one given row. queryList recomputes select_type from the preference id instead of
 * reading the column.
 */
package com.zalvilor.android.keyboard.palettes.emoji;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.db.IMEProviderForCoolKey;

import java.util.LinkedList;

public class EmojiDbOperator {

    public static long insert(Context context, EmojiInfo emojiInfo) {
        ContentValues cv = new ContentValues();
        // The id comes from the caller's EmojiInfo. The row id the provider assigns is only what
        // insert returns.
        cv.put("emoji_id", emojiInfo.getId());
        cv.put("package_name", emojiInfo.getPackageName());
        cv.put("net_id", emojiInfo.getNetId());
        cv.put("name", emojiInfo.getName());
        cv.put("file_path", emojiInfo.getFilePath());
        cv.put("select_type", emojiInfo.getSelectType());
        cv.put("preview_url", emojiInfo.getPreviewFilePath());
        cv.put("download_time", System.currentTimeMillis());

        Uri uri = context.getContentResolver().insert(IMEProviderForCoolKey.EMOJI_INFO_URI, cv);
        // Returns the numeric last path segment of the Uri the provider hands back.
        return ContentUris.parseId(uri);
    }

    /**
     * Returns the first matching row, or null when there is no match or the provider returns no
     * cursor. The finally block closes the cursor on both the early return and any exception.
     */
    public static EmojiInfo getEmojiInfoById(Context context, int id) {
        String whereClause = "emoji_id" + "=" + id;
        Cursor cursor = context.getContentResolver().query(IMEProviderForCoolKey.EMOJI_INFO_URI, null,
                whereClause, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToNext()) {
                    EmojiInfo emojiInfo = new EmojiInfo();
                    emojiInfo.setId(cursor.getInt(cursor.getColumnIndex("emoji_id")));
                    emojiInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                    emojiInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                    emojiInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                    emojiInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    emojiInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                    emojiInfo.setSelectType(cursor.getInt(cursor.getColumnIndex("select_type")));
                    emojiInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                    return emojiInfo;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rows with select_type 1 come first, followed by the rest from oldest to newest download. The
     * list is empty when the provider returns no cursor.
     */
    public static LinkedList<EmojiInfo> queryList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int curId = Settings.readEmojiCurrentId(prefs);
        LinkedList<EmojiInfo> emojiInfoLinkedList = new LinkedList<EmojiInfo>();
        Cursor cursor = context.getContentResolver().query(IMEProviderForCoolKey.EMOJI_INFO_URI,
                null, null, null, "select_type" + " desc," + "download_time" + " ASC", null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                EmojiInfo emojiInfo = new EmojiInfo();
                emojiInfo.setId(cursor.getInt(cursor.getColumnIndex("emoji_id")));
                emojiInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                emojiInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                emojiInfo.setNetId(cursor.getInt(cursor.getColumnIndex("net_id")));
                emojiInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                emojiInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                // The preference id decides the flag, not the column. For example, with current id
                // 5, the row whose emoji_id is 5 gets 1 and every other row gets 0.
                emojiInfo.setSelectType(curId==emojiInfo.getId()?1:0);
                emojiInfo.setPreviewFilePath(cursor.getString(cursor.getColumnIndex("preview_url")));
                emojiInfoLinkedList.add(emojiInfo);
            }
            cursor.close();
        }
        return emojiInfoLinkedList;
    }

    /**
     * Returns the number of rows the provider reports deleted, which is 0 when the id is unknown.
     */
    public static int deleteByEmojiId(Context context, int emojiId) {
        StringBuilder where = new StringBuilder("");
        where.append("emoji_id").append("=").append(String.valueOf(emojiId)).append(" ");
        return context.getContentResolver().delete(IMEProviderForCoolKey.EMOJI_INFO_URI,
                where.toString(), null);
    }

    /**
     * Rewrites every column except emoji_id and download_time for the row with the same emoji_id.
     * Returns the number of rows changed.
     */
    public static int update(Context context, EmojiInfo emojiInfo) {
        StringBuilder where = new StringBuilder("");
        where.append("emoji_id").append("= ")
                .append(emojiInfo.getId()).append(" ");
        ContentValues cv = new ContentValues();
        cv.put("package_name", emojiInfo.getPackageName());
        cv.put("net_id", emojiInfo.getNetId());
        cv.put("name", emojiInfo.getName());
        cv.put("file_path", emojiInfo.getFilePath());
        cv.put("select_type", emojiInfo.getSelectType());
        cv.put("preview_url", emojiInfo.getPreviewFilePath());

        return context.getContentResolver().update(IMEProviderForCoolKey.EMOJI_INFO_URI,
                cv, where.toString(), null);
    }

    /**
     * Runs two updates through the resolver. The where clause 1=1 matches every row and clears
     * select_type, and the second update sets 1 on the target row.
     */
    public static int setSelected(Context context, int emojiId) {
        StringBuilder where = new StringBuilder("");
        where.append("emoji_id").append("=").append(emojiId).append(" ");

        ContentValues cv = new ContentValues();
        cv.put("select_type", 0);
        context.getContentResolver().update(IMEProviderForCoolKey.EMOJI_INFO_URI,
                cv, "1=1", null);

        // put replaces the earlier select_type value in the same ContentValues. The return value
        // counts only this second update, so 0 means no row has that id and none is left selected.
        cv.put("select_type", 1);
        return context.getContentResolver().update(IMEProviderForCoolKey.EMOJI_INFO_URI,
                cv, where.toString(), null);
    }
}
