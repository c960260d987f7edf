/*
 * Static content-provider access to the sound-pack table behind SOUND_INFO_URI, converting between
 * SoundInfo objects and rows keyed by sound_id. select_type 1 marks the pack in use: setSelected
 * clears every row's flag before setting it on rows with one id, querySelectedSound reads that row
 * back, and CustomSoundManager builds its sound map from the result. insert and update write the
 * same columns, but only insert stamps download_time, which queryList uses for ordering.
 */
package com.zalvilor.android.keyboard.sound;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.db.IMEProviderForCoolKey;

import java.util.LinkedList;

/**
 * 声音包数据库操作类
 */
public class SoundDbOperator {

    /**
     * insert a soundInfo
     * @param context context
     * @param soundInfo SoundInfo
     * @return row id of the inserted record
     */
    public static long insert(Context context,SoundInfo soundInfo) {
        // Removes any row with the same sound_id first, so inserting a pack again replaces it
        // instead of adding a duplicate.
        deleteByVoiceId(context, soundInfo.getId());

        ContentValues cv = new ContentValues();
        cv.put("sound_id", soundInfo.getId());
        cv.put("net_id", soundInfo.getNetId());
        cv.put("name", soundInfo.getName());
        cv.put("package_name", soundInfo.getPackageName());
        cv.put("file_path", soundInfo.getFilePath());
        cv.put("select_type", soundInfo.getSelectType());
        cv.put("preview_url", soundInfo.getPreviewFilePath());
        // Stamped with the current time on each insert; update leaves it alone, so a re-inserted
        // pack moves to the end of queryList's order while an updated one keeps its place.
        cv.put("download_time",
                System.currentTimeMillis());

        Uri uri = context.getContentResolver()
                .insert(IMEProviderForCoolKey.SOUND_INFO_URI, cv);
        // The provider's returned URI ends in the new row id, which parseId reads.
        return ContentUris.parseId(uri);
    }

    /**
     * get all SoundInfo from database
     * @param context context
     * @return soundInfo list
     */
    public static LinkedList<SoundInfo> queryList(Context context) {
        // Reads every row into a SoundInfo; a null cursor gives an empty list.
        LinkedList<SoundInfo> list = new LinkedList<SoundInfo>();
        String selection = " '1=1' ";
        // The selected pack comes first (select_type 1 before 0), then the rest from oldest to
        // newest download.
        String sortOrder = "select_type desc,download_time ASC";
        Cursor cursor = context.getContentResolver()
                .query(IMEProviderForCoolKey.SOUND_INFO_URI,
                        null, selection, null,
                        sortOrder,null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                SoundInfo info = new SoundInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex(
                        "sound_id")));
                info.setNetId(cursor.getInt(cursor.getColumnIndex(
                        "net_id")));
                info.setName(cursor.getString(cursor.getColumnIndex(
                        "name")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex(
                        "package_name")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex(
                        "file_path")));
                info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex(
                        "preview_url")));
                info.setSelectType(cursor.getInt(cursor.getColumnIndex(
                        "select_type")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * get current selected voice
     * @param context context
     * @return SoundInfo
     */
    public static SoundInfo querySelectedSound(Context context) {
        String selection = "select_type"
                + "=1";
        Cursor cursor = context.getContentResolver()
                .query(IMEProviderForCoolKey.SOUND_INFO_URI,
                        null, selection, null, null);
        if(cursor != null) {
            try {
                // Only the first matching row is returned; the finally block closes the cursor
                // even on that early return, and no match gives null.
                while(cursor.moveToNext()) {
                    SoundInfo info = new SoundInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex(
                            "sound_id")));
                    info.setNetId(cursor.getInt(cursor.getColumnIndex(
                            "net_id")));
                    info.setName(cursor.getString(cursor.getColumnIndex(
                            "name")));
                    info.setPackageName(cursor.getString(cursor.getColumnIndex(
                            "package_name")));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex(
                            "file_path")));
                    info.setPreviewFilePath(cursor.getString(cursor.getColumnIndex(
                            "preview_url")));
                    info.setSelectType(cursor.getInt(cursor.getColumnIndex(
                            "select_type")));
                    return info;
                }
            } finally {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * delete soundInfo by id
     * @param context context
     * @param id sound id
     * @return number to delete
     */
    public static int deleteByVoiceId(Context context, int id) {
        // The id is an int, so the clause is literal, e.g. id 7 gives "sound_id=7 "; the return
        // value is the deleted row count, 0 when no row matches.
        String where = "sound_id"
                + "=" + String.valueOf(id)
                + " ";
        return context.getContentResolver().delete(IMEProviderForCoolKey.SOUND_INFO_URI,
                where,
                null);
    }

    /**
     * delete sound package by netId
     * @param context current context
     * @param netId the value in server
     * @return number to delete
     */
    public static int deleteByVoiceNetId(Context context, int netId) {
        // Same pattern keyed by the server id in net_id, which removes every row sharing that
        // net_id.
        String where = "net_id"
                + "=" + String.valueOf(netId)
                + " ";
        return context.getContentResolver().delete(IMEProviderForCoolKey.SOUND_INFO_URI,
                where,
                null);
    }

    /**
     * update the package
     * @param context current context
     * @param info updated info
     * @return number of updated rows
     */
    public static int update(Context context, SoundInfo info) {
        // Rewrites every column except sound_id and download_time on rows matching the id.
        String where = "sound_id= " + info.getId() + " ";
        ContentValues cv = new ContentValues();
        cv.put("package_name", info.getPackageName());
        cv.put("name", info.getName());
        cv.put("net_id", info.getNetId());
        cv.put("file_path", info.getFilePath());
        cv.put("preview_url", info.getPreviewFilePath());
        cv.put("select_type", info.getSelectType());
        return context.getContentResolver()
                .update(IMEProviderForCoolKey.SOUND_INFO_URI,
                        cv,
                        where,
                        null);
    }

    /**
     * select a soundInfo for show
     * @param context context
     * @param id updated sound id
     * @return number of updated rows
     */
    public static int setSelected(Context context, int id) {
        String where = "sound_id"
                + "=" + id
                + " ";
        ContentValues cv = new ContentValues();
        // First clears select_type on all rows, then reuses the same ContentValues with 1 for the
        // matching rows, so only the second count is returned; an id with no row leaves nothing
        // selected, and querySelectedSound then returns null.
        cv.put("select_type", 0);
        context.getContentResolver()
                .update(IMEProviderForCoolKey.SOUND_INFO_URI,
                        cv,
                        "1=1",
                        null);
        cv.put("select_type", 1);
        return context.getContentResolver()
                .update(IMEProviderForCoolKey.SOUND_INFO_URI,
                        cv,
                        where,
                        null);
    }

}
