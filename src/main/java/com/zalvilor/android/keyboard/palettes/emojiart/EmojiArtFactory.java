/*
 * Builds the text shown by the emoji-art keyboard: static pages parsed from a string-array
 * resource, plus a recently-used list. getCurrentCategory sends the recent category to
 * preloaderRecent, which reloads the deque from a JSON string in the preferences. Every other id
 * gets the parsed pages. addRecentKey updates the in-memory deque and writes it back at once.
 * loadRecent returns the deque without re-reading storage.
 */
package com.zalvilor.android.keyboard.palettes.emojiart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.ixlefen.coolkey.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class EmojiArtFactory {


    /**
     * Resource tokens: a newline token is kept, and "?", "@" and "#" become one, two and three
     * spaces. Real spaces separate the tokens, so they cannot appear in a page directly.
     */
    private static final String EMOJIART_NEW_LINE = "\n";
    private static final String EMOJIART_BLANK_ONE = "?";
    private static final String EMOJIART_BLANK_TWO = "@";
    private static final String EMOJIART_BLANK_THREE = "#";

    private SharedPreferences mPrefs;
    private static final int MAX_RECENT_COUNT = 12;
    /**
     * The head is the most recent key and the tail the oldest, which is the order callers receive.
     */
    private Deque<String> mRecentKey = new ArrayDeque<>();

    public EmojiArtFactory(final Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public List<String> getCurrentCategory(Context context, final int categoryId) {
        List<String> emojiArtList;
        switch (categoryId) {
            case EmojiArtCategory.EMOJIART_RECENT:
                emojiArtList = preloaderRecent();
                break;
            case EmojiArtCategory.EMOJIART_FACE:
                emojiArtList = parseEmojiArt(context);
                break;
            default:
                // Unknown category ids fall back to the face pages.
                emojiArtList = parseEmojiArt(context);
        }
        return emojiArtList;
    }

    public static int getCategoryCount() {
        return EmojiArtCategory.getCategoryIds().length;
    }

    public List<String> preloaderRecent() {
        // Cleared first so that reloading replaces the deque instead of appending duplicates.
        mRecentKey.clear();
        String recentKeys = Settings.readEmojiArtRecentKeys(mPrefs);
        List<Object> recentKeyList = JsonUtils.jsonStrToList(recentKeys);
        for (Object key : recentKeyList) {
            // Assumes every element of the stored JSON list is a string, since anything else
            // throws ClassCastException.
            mRecentKey.addLast((String) key);
        }
        return convertDeque2List();
    }

    public List<String> loadRecent() {
        return convertDeque2List();
    }

    private List<String> convertDeque2List() {
        // Returns a fresh list so callers cannot change the deque. It is ordered from head to
        // tail, most recent first.
        List<String> recentList = new ArrayList<>();
        Iterator<String> iterator = mRecentKey.iterator();
        while (iterator.hasNext()) {
            recentList.add(iterator.next());
        }
        return recentList;
    }

    public void addRecentKey(final String key) {
        // Drop every earlier occurrence of the key before moving it to the front
        while (mRecentKey.remove(key)) {
        }
        // Example: [a, b, c] plus b gives [b, a, c], and a new key on a full deque of 12 drops the
        // tail entry.
        mRecentKey.addFirst(key);
        while (mRecentKey.size() > MAX_RECENT_COUNT) {
            mRecentKey.removeLast();
        }
        saveRecentKey();
    }

    public void saveRecentKey() {
        final List<Object> recentKeyList = new ArrayList<>();
        for (final String key : mRecentKey) {
            recentKeyList.add(key);
        }
        // Written in deque order, which preloaderRecent restores with addLast.
        final String recentKeyListStr = JsonUtils.listToJsonStr(recentKeyList);
        Settings.writeEmojiArtRecentKeys(mPrefs, recentKeyListStr);
    }


    public static List<String> parseEmojiArt(final Context context) {
        // Load emojiart category
        final String[] pages = context.getResources().getStringArray(
                R.array.emojiart_pages);
        final List<String> pageList = new ArrayList<String>();
        for (final String page : pages) {
            // Each page is split on single spaces into tokens, and the tokens are concatenated
            // back without separators.
            final String[] labels = page.split(" ");
            final StringBuffer pageStr = new StringBuffer();
            for (final String label : labels) {
                if (EMOJIART_NEW_LINE.equals(label)) {
                    pageStr.append(label);
                    continue;
                }

                if (EMOJIART_BLANK_ONE.equals(label)) {
                    pageStr.append(" ");
                    continue;
                }

                if (EMOJIART_BLANK_TWO.equals(label)) {
                    pageStr.append("  ");
                    continue;
                }

                if (EMOJIART_BLANK_THREE.equals(label)) {
                    pageStr.append("   ");
                    continue;
                }

                try {
                    // A token accepted by CodesArrayParser.parseLabel is replaced by
                    // String.valueOf of its result. When parsing throws NumberFormatException, the
                    // token is appended unchanged.
                    final String labelCode = String.valueOf(CodesArrayParser.parseLabel(label));
                    pageStr.append(labelCode);
                } catch (final NumberFormatException ex) {
                    pageStr.append(label);
                }
            }
            pageList.add(pageStr.toString());
        }
        return pageList;
    }
}
