/*
 * Opens SettingsActivity with the show_home_as_up extra and sets the vibration duration through
 * its preference fragment, as a user choice would. It then starts the keyboard and checks that a
 * tap vibrates for that long. Finally it checks that the up arrow shows and that pressing it
 * finishes the activity.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.ImeHarness;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The keyboard's settings screen: what the user sets there is what the keyboard does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SettingsActivityTest {

    @Test
    public void aVibrationDurationChosenOnTheScreenIsHowLongAKeyPressVibrates() {
        // This extra is what the action-bar check at the end depends on.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("show_home_as_up", true)).setup().get();
        // The fragment sits in android.R.id.content. setValue on the list preference persists the
        // value just as a choice on the screen does.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference(Settings.PREF_VIBRATION_DURATION_SETTINGS)).setValue("40");

        // The keyboard starts after the value is written, so it reads the 40.
        ImeHarness keyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        keyboard.tap('a');
        Vibrator vibrator = (Vibrator) keyboard.ime.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        // Opened from the store's drawer: its up arrow shows and goes back.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Clicking home, the up arrow's item id, must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
