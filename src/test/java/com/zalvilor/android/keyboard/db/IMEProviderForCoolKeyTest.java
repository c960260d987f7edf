/*
 * Exercises the content provider through the app's ContentResolver. For each of the five table
 * URIs it inserts row 5001, reads it back, then updates and deletes it. An unknown path must throw
 * IllegalArgumentException for all four operations. readText reads one column of row 5001 and
 * returns null on an empty cursor.
 */
package com.zalvilor.android.keyboard.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The provider's five tables through their content URIs, and its answer to any other URI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class IMEProviderForCoolKeyTest {

    /** URI, key column, a text column. */
    private static final Object[][] TABLES = {
            {IMEProviderForCoolKey.THEME_INFO_URI, TableColumns.ThemeInfoColumns.THEME_ID, TableColumns.ThemeInfoColumns.NAME},
            {IMEProviderForCoolKey.EMOJI_INFO_URI, TableColumns.EmojiInfoColumns.EMOJI_ID, TableColumns.EmojiInfoColumns.NAME},
            {IMEProviderForCoolKey.SHORTCUT_INFO_URI, TableColumns.ShortCutInfoColumns.ID, TableColumns.ShortCutInfoColumns.WORD},
            {IMEProviderForCoolKey.SOUND_INFO_URI, TableColumns.SoundInfoColumns.SOUND_ID, TableColumns.SoundInfoColumns.NAME},
            {IMEProviderForCoolKey.FONT_INFO_URI, TableColumns.FontInfoColumns.FONT_ID, TableColumns.FontInfoColumns.NAME},
    };

    @Test
    public void insertQueryUpdateDeleteOnEachTable() {
        ContentResolver resolver = ImeApplication.getInstance().getContentResolver();
        for (Object[] table : TABLES) {
            Uri uri = (Uri) table[0];
            String key = (String) table[1];
            String text = (String) table[2];
            // Selection argument for the key; every table uses the same key value 5001.
            String[] where = {"5001"};
            ContentValues values = new ContentValues();
            values.put(key, 5001);
            values.put(text, "first");
            // parseId reads the new row's id from the returned URI; a positive id means the row
            // was stored.
            assertTrue(uri + " insert", ContentUris.parseId(resolver.insert(uri, values)) > 0);
            assertEquals(uri + " query", "first", readText(resolver, uri, key, text));

            ContentValues changed = new ContentValues();
            changed.put(text, "second");
            // Update and delete must each touch exactly one row, so the key selection matches only
            // the row just inserted.
            assertEquals(uri + " update", 1, resolver.update(uri, changed, key + "=?", where));
            assertEquals("second", readText(resolver, uri, key, text));

            assertEquals(uri + " delete", 1, resolver.delete(uri, key + "=?", where));
            // After the delete, readText finds no row and gives null.
            assertEquals(null, readText(resolver, uri, key, text));
        }
    }

    @Test
    public void unknownUriThrows() {
        ContentResolver resolver = ImeApplication.getInstance().getContentResolver();
        // A path under the provider's authority that none of the five table URIs use.
        Uri unknown = Uri.parse("content://" + IMEProviderForCoolKey.AUTHORITY + "/WordInfo");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    /** The text of row 5001, or null when there is none. */
    private static String readText(ContentResolver resolver, Uri uri, String key, String text) {
        Cursor cursor = resolver.query(uri, new String[]{text}, key + "=?", new String[]{"5001"}, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when reading throws.
            cursor.close();
        }
    }
}
