package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.zalvilor.android.keyboard.base.FreshProcessApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The keyboard's settings screen and the values the keyboard reads from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SettingsActivityTest {

    @Test
    public void whatTheScreenSetsIsWhatSettingsValuesReads() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("show_home_as_up", true)).setup().get();
        SettingsValues before = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(activity));
        assertTrue(before.mSoundOn);
        assertTrue(before.mVibrateOn);
        assertEquals("system default duration", -1, before.mKeypressVibrationDuration);
        assertEquals("system default volume", -1f, before.mKeypressSoundVolume, 0f);

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        SwitchPreference sound = (SwitchPreference) fragment.findPreference(Settings.PREF_SOUND_ON);
        assertTrue(sound.isChecked());
        sound.performClick(fragment.getPreferenceScreen());
        ((ListPreference) fragment.findPreference(Settings.PREF_VIBRATION_DURATION_SETTINGS)).setValue("40");
        ((ListPreference) fragment.findPreference(Settings.PREF_KEYPRESS_SOUND_VOLUME)).setValue("0.5");

        SettingsValues after = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(activity));
        assertFalse(after.mSoundOn);
        assertTrue(after.mVibrateOn);
        assertEquals(40, after.mKeypressVibrationDuration);
        assertEquals(0.5f, after.mKeypressSoundVolume, 0f);

        // Opened from the store's drawer: its up arrow shows and goes back.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
