/*
 * Static helpers that map ShortCutBean objects to rows with "shortcut" and "word" columns behind
 * the provider's SHORTCUT_INFO_URI. The controller calls queryAll to read the list, parseShortcuts
 * and insertAll to seed it from asset lines, and delete once a pair has been adopted.
 */
package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvilor.android.keyboard.db.IMEProviderForCoolKey;

import java.util.ArrayList;
import java.util.List;

public class ShortCutProvider {
    /**
     * Issues one insert per bean, in list order; an empty list writes nothing.
     */
    public static void insertAll(Context context, List<ShortCutBean> infos) {
        for (ShortCutBean i : infos) {
            ContentValues cv = new ContentValues();
            cv.put("shortcut", i.getShortCut());
            cv.put("word", i.getWord());
            context.getContentResolver()
                    .insert(IMEProviderForCoolKey.SHORTCUT_INFO_URI, cv);
        }
    }

    public static void delete(Context context, ShortCutBean i) {
        String where = "shortcut"
                + " = ?";
        // The shortcut is bound as a selection argument, and every row whose shortcut matches is
        // removed.
        context.getContentResolver().delete(IMEProviderForCoolKey.SHORTCUT_INFO_URI,
                where, new String[] {
                    i.getShortCut()
                });
    }

    public static List<ShortCutBean> queryAll(Context context) {
        List<ShortCutBean> list = new ArrayList<ShortCutBean>();
        Cursor cursor = context.getContentResolver().query(
                IMEProviderForCoolKey.SHORTCUT_INFO_URI,
                null, null, null,
                null);
        // A null cursor yields an empty list, which initData reads as an empty table.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ShortCutBean info = new ShortCutBean();
                info.setWord(cursor.getString(cursor
                        .getColumnIndex("word")));
                info.setShortCut(cursor.getString(cursor
                        .getColumnIndex("shortcut")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Each entry has the form "word/shortcut".
     */
    public static List<ShortCutBean> parseShortcuts(String[] array) {
        List<ShortCutBean> list = new ArrayList<>();
        if(array !=null) {
            for(String value : array) {
                ShortCutBean shortCut = new ShortCutBean();
                // Splits on every '/': "cat/c" gives word cat and shortcut c, "a/b/c" keeps only a
                // and b, and an entry with no '/' makes s[1] throw ArrayIndexOutOfBoundsException.
                String[] s = value.split("/");
                shortCut.setWord(s[0]);
                shortCut.setShortCut(s[1]);
                list.add(shortCut);
            }
        }
        return list;
    }

}
