package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Gives the emoticons of each category: the recent ones, kept in preferences as a JSON list,
 * newest first, and the others from their string arrays.
 */
public class EmoticonKeyBoardFactory {

    private static final int MAX_RECENT_COUNT = 30;

    private final SharedPreferences mPrefs;
    private final LinkedList<String> mRecentKeys = new LinkedList<>();

    public EmoticonKeyBoardFactory(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Replaces the recent list in memory with the one stored in preferences.
     */
    public void parseRecentEmoticonInfos() {
        mRecentKeys.clear();
        final List<Object> keys = JsonUtils.jsonStrToList(Settings.readEmoticonRecentKeys(mPrefs));
        for (Object key : keys) {
            mRecentKeys.addLast((String) key);
        }
    }

    /**
     * Moves the emoticon to the front of the recents (or the end when addFirst is false), drops
     * the oldest past MAX_RECENT_COUNT, and stores the list.
     */
    public void addRecentKey(String emoticon, boolean addFirst) {
        while (mRecentKeys.remove(emoticon)) {
        }
        if (addFirst) {
            mRecentKeys.addFirst(emoticon);
        } else {
            mRecentKeys.addLast(emoticon);
        }
        while (mRecentKeys.size() > MAX_RECENT_COUNT) {
            mRecentKeys.removeLast();
        }
        Settings.writeEmoticonRecentKeys(mPrefs,
                JsonUtils.listToJsonStr(new ArrayList<Object>(mRecentKeys)));
    }

    /**
     * A copy of the recent list, newest first.
     */
    public List<String> getRecentEmoticons() {
        return new ArrayList<>(mRecentKeys);
    }

    /**
     * Category 0 gives the stored recents; category i from 1 on gives the emoticons of the
     * (i - 1)th emoticon array.
     */
    public List<String> getEmoticons(Context context, int categoryId) {
        if (categoryId == EmoticonCategory.EMOTICON_RECENT) {
            parseRecentEmoticonInfos();
            return getRecentEmoticons();
        }
        final String[] emoticons = context.getResources().getStringArray(
                EmoticonCategory.getCategoryArrayById(categoryId - 1));
        return new ArrayList<>(Arrays.asList(emoticons));
    }
}
