package com.zalvilor.android.keyboard.palettes.gif;

import android.content.SharedPreferences;

import com.android.inputmethod.latin.settings.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Data of the GIF palette: the tags and a tag's GIFs parsed from the GIF service's answers, and the
 * recent GIFs, kept in preferences as a JSON list, newest first.
 */
public class GifKeyBoardFactory {

    /**
     * The service's address that a tag's relative search path is resolved against.
     */
    private static final String GIF_SERVICE_URL = "http://api.riffsy.com/v1/tags";
    private static final int MAX_RECENT_COUNT = 20;

    private static final String KEY_DESCRIBE = "describe";
    private static final String KEY_CODE = "code";
    private static final String KEY_FILE_NAME = "file_name";

    private final SharedPreferences mPrefs;
    private List<GifInfo> mGroupGifInfos = new ArrayList<>();
    private List<GifInfo> mGifInfos = new ArrayList<>();
    private List<GifInfo> mRecentGifInfos = new ArrayList<>();
    /**
     * Each key is a JSON object of a recent GIF's url (describe), mp4 url (code) and downloaded file.
     */
    private final LinkedList<JSONObject> mRecentKeys = new LinkedList<>();
    private boolean mIsNetworkConnected = true;

    public GifKeyBoardFactory(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Parses the service's tags answer, {"tags": [{"name", "image", "path"}, ...]}, into groups: the
     * name as the title, the image as the picture and the search path as the group URL. An answer
     * that can't be parsed leaves no groups.
     */
    public void parseGroupGifInfo(String json) {
        final List<GifInfo> groups = new ArrayList<>();
        try {
            final JSONArray tags = new JSONObject(json).getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                final JSONObject tag = tags.getJSONObject(i);
                final GifInfo gifInfo = new GifInfo();
                gifInfo.setGroup(true);
                gifInfo.setTitle(tag.optString("name"));
                gifInfo.setUrl(tag.optString("image"));
                gifInfo.setGroupUrl(URI.create(GIF_SERVICE_URL).resolve(tag.getString("path")).toString());
                groups.add(gifInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGroupGifInfos = groups;
    }

    /**
     * Parses the service's search answer, {"results": [{"media": [{"gif": {"url"}, "mp4": {"url"}}]},
     * ...]}, into GIFs with the gif URL as the picture and the mp4 URL to share. An answer that can't
     * be parsed leaves no GIFs.
     */
    public void parseGifInfo(String json) {
        final List<GifInfo> gifs = new ArrayList<>();
        try {
            final JSONArray results = new JSONObject(json).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                final JSONObject media = results.getJSONObject(i).getJSONArray("media").getJSONObject(0);
                final GifInfo gifInfo = new GifInfo();
                gifInfo.setUrl(media.getJSONObject("gif").getString("url"));
                final JSONObject mp4 = media.optJSONObject("mp4");
                if (mp4 != null) {
                    gifInfo.setShareUrl(mp4.optString("url"));
                }
                gifs.add(gifInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGifInfos = gifs;
    }

    /**
     * Reads the recent keys from preferences and makes the recent GIFs from them.
     */
    public void loadRecentKeys() {
        mRecentKeys.clear();
        try {
            final JSONArray keys = new JSONArray(Settings.readGifRecentKeys(mPrefs));
            for (int i = 0; i < keys.length(); i++) {
                mRecentKeys.addLast(keys.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parseRecentGifInfo();
    }

    /**
     * Makes the recent GIFs, newest first, from the recent keys. The list is a new one, so a page
     * showing the old list is not changed under it.
     */
    public void parseRecentGifInfo() {
        final List<GifInfo> recents = new ArrayList<>();
        for (JSONObject key : mRecentKeys) {
            final GifInfo gifInfo = new GifInfo();
            gifInfo.setUrl(key.optString(KEY_DESCRIBE));
            gifInfo.setShareUrl(key.optString(KEY_CODE));
            gifInfo.setLocalPath(key.optString(KEY_FILE_NAME));
            recents.add(gifInfo);
        }
        mRecentGifInfos = recents;
    }

    /**
     * Puts a GIF first (or last when addFirst is false) in the recent keys, once, drops the oldest
     * past MAX_RECENT_COUNT, stores the keys and makes the recent GIFs again.
     */
    public void addRecentKey(String describe, String code, String fileName, boolean addFirst) {
        for (int i = mRecentKeys.size() - 1; i >= 0; i--) {
            if (mRecentKeys.get(i).optString(KEY_DESCRIBE).equals(describe)) {
                mRecentKeys.remove(i);
            }
        }
        final JSONObject key = new JSONObject();
        try {
            key.put(KEY_DESCRIBE, describe);
            key.put(KEY_CODE, code);
            key.put(KEY_FILE_NAME, fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (addFirst) {
            mRecentKeys.addFirst(key);
        } else {
            mRecentKeys.addLast(key);
        }
        while (mRecentKeys.size() > MAX_RECENT_COUNT) {
            mRecentKeys.removeLast();
        }
        Settings.writeGifRecentKeys(mPrefs, new JSONArray(mRecentKeys).toString());
        parseRecentGifInfo();
    }

    public List<GifInfo> getGroupGifInfos() {
        return mGroupGifInfos;
    }

    public List<GifInfo> getGifInfos() {
        return mGifInfos;
    }

    public List<GifInfo> getRecentGifInfos() {
        return mRecentGifInfos;
    }

    public boolean isNetworkConnected() {
        return mIsNetworkConnected;
    }

    public void setNetworkConnected(boolean isNetworkConnected) {
        mIsNetworkConnected = isNetworkConnected;
    }
}
