/*
 * Tests the GIF factory directly, without views. It parses JSON answers from the GIF service into
 * GifInfo lists and keeps recent GIFs in shared preferences. The tag list, the GIF results and the
 * recents are read back through their getters after each call. The recents test writes with one
 * factory and reads with a new one, so the list is shown to come from preferences.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The GIF service's answers as the palette reads them, and its recent GIFs.
 */
@RunWith(RobolectricTestRunner.class)
public class GifKeyBoardFactoryTest {

    /**
     * The default preferences of the test application. Every factory in a test shares them, which
     * lets one factory read what another wrote.
     */
    private final SharedPreferences mPrefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void aTagIsAGroupSearchedAtItsPathOnTheServiceAndABrokenAnswerGivesNone() {
        GifKeyBoardFactory factory = new GifKeyBoardFactory(mPrefs);
        factory.parseGroupGifInfo("{\"tags\":[{\"searchterm\":\"cats\",\"path\":\"/v1/search?tag=cats\","
                + "\"image\":\"http://media/cats.gif\",\"name\":\"#cats\"}]}");
        GifInfo tag = factory.getGroupGifInfos().get(0);
        assertTrue(tag.isGroup());
        assertEquals("#cats", tag.getTitle());
        assertEquals("http://media/cats.gif", tag.getUrl());
        // The group URL joins the service host to the tag's path.
        assertEquals("http://api.riffsy.com/v1/search?tag=cats", tag.getGroupUrl());

        // A non-JSON answer leaves the tag list empty. It does not keep the tag from the parse
        // before.
        factory.parseGroupGifInfo("<html>busy</html>");
        assertEquals(0, factory.getGroupGifInfos().size());
    }

    @Test
    public void aGifIsShownByItsGifAndSharedByItsMp4WhereThereIsOne() {
        GifKeyBoardFactory factory = new GifKeyBoardFactory(mPrefs);
        factory.parseGifInfo("{\"results\":[{\"media\":[{\"gif\":{\"url\":\"http://m/1.gif\"},"
                + "\"mp4\":{\"url\":\"http://m/1.mp4\"}}]},{\"media\":[{\"gif\":{\"url\":\"http://m/2.gif\"}}]}]}");
        List<GifInfo> gifs = factory.getGifInfos();
        assertEquals("http://m/1.gif", gifs.get(0).getUrl());
        // The share URL is taken from the mp4 entry, and it is null when a result has no mp4, as
        // the second result shows.
        assertEquals("http://m/1.mp4", gifs.get(0).getShareUrl());
        assertEquals("http://m/2.gif", gifs.get(1).getUrl());
        assertNull(gifs.get(1).getShareUrl());
        // Search results are single GIFs, not groups.
        assertTrue(!gifs.get(0).isGroup());
    }

    @Test
    public void recentGifsAreNewestFirstOnceEachAtMostTwentyAndKept() {
        GifKeyBoardFactory factory = new GifKeyBoardFactory(mPrefs);
        // Twenty-one adds, 0 to 20, go past the limit. Newest first, that leaves 20 down to 1, and
        // 0 drops out.
        for (int i = 0; i < 21; i++) {
            factory.addRecentKey("http://m/" + i + ".gif", "http://m/" + i + ".mp4", "/f/" + i, true);
        }
        // Adding 5 again moves it to the front without a duplicate. The order becomes 5, 20, 19
        // and so on down to 1, still twenty entries.
        factory.addRecentKey("http://m/5.gif", "http://m/5.mp4", "/f/5", true);

        GifKeyBoardFactory reopened = new GifKeyBoardFactory(mPrefs);
        // The new factory starts empty and reads the recents from preferences.
        reopened.loadRecentKeys();
        List<GifInfo> recents = reopened.getRecentGifInfos();
        assertEquals(20, recents.size());
        assertEquals("http://m/5.gif", recents.get(0).getUrl());
        assertEquals("http://m/5.mp4", recents.get(0).getShareUrl());
        assertEquals("/f/5", recents.get(0).getLocalPath());
        assertEquals("http://m/20.gif", recents.get(1).getUrl());
        assertEquals("http://m/1.gif", recents.get(19).getUrl());
    }
}
