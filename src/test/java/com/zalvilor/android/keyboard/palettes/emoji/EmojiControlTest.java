/*
 * Robolectric tests that the chosen emoji set is saved and read back across a simulated process
 * restart. A test builds a real package file and inserts its row, switches to it through the
 * EmojiControl singleton, and calls FreshProcessApplication.restart(). It then checks that
 * isSelfEmoji(), the current id in default preferences, and the database row all agree. If the
 * set's file is gone at restart, the set falls back to the default and its row is removed.
 */
package com.zalvilor.android.keyboard.palettes.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.theme.ThemeApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Choosing the emoji set, as the store and the keyboard menu do, and what a restart finds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class EmojiControlTest {

    @Test
    public void theChosenSetAndTheDefaultAreStoredAndSurviveARestart() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        // The set's file must exist, or the restart would treat it as lost, as the second test
        // shows.
        EmojiInfo set = storeSet(app);

        EmojiControl.getInstance().switchToSelfEmoji(set);
        // After the restart the choice can only come from preferences and the database, not from
        // objects left in memory.
        FreshProcessApplication.restart();

        assertTrue(EmojiControl.getInstance().isSelfEmoji());
        assertEquals(set.getId(), Settings.readEmojiCurrentId(prefs(app)));
        // The row's select type reads 1 once the set is chosen.
        assertEquals(1, EmojiDbOperator.getEmojiInfoById(app, set.getId()).getSelectType());

        // Switching back stores NO_EMOJI_ID, which the next restart then reads.
        EmojiControl.getInstance().switchToDefaultEmoji();
        FreshProcessApplication.restart();

        assertFalse(EmojiControl.getInstance().isSelfEmoji());
        assertEquals(Settings.NO_EMOJI_ID, Settings.readEmojiCurrentId(prefs(app)));
    }

    @Test
    public void aSetWhoseFileIsGoneFallsBackToTheDefault() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        EmojiInfo set = storeSet(app);
        EmojiControl.getInstance().switchToSelfEmoji(set);

        // The delete must succeed, or the test would not be checking the lost-file path.
        assertTrue(new File(set.getFilePath()).delete());
        FreshProcessApplication.restart();

        assertFalse(EmojiControl.getInstance().isSelfEmoji());
        assertEquals(Settings.NO_EMOJI_ID, Settings.readEmojiCurrentId(prefs(app)));
        assertNull("the row of the lost set is deleted", EmojiDbOperator.getEmojiInfoById(app, set.getId()));
    }

    /** A downloaded emoji set whose package file exists. */
    private static EmojiInfo storeSet(ImeApplication app) throws Exception {
        EmojiInfo set = new EmojiInfo();
        // The row id comes from IdUtils, so repeated calls give each inserted set its own id.
        set.setId(IdUtils.getDBId());
        set.setName("smile");
        set.setPackageName("com.example.emoji.smile");
        // Builds a package for this package name under a "smile" path in the application's
        // mEmojiDexPath and stores the returned file's path.
        set.setFilePath(ThemeApk.build(new File(app.mEmojiDexPath, "smile"), set.getPackageName()).getPath());
        EmojiDbOperator.insert(app, set);
        return set;
    }

    private static SharedPreferences prefs(ImeApplication app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
