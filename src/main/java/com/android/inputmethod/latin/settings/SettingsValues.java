package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;

/**
 * The keyboard's sound and vibration settings at one moment, read from the preferences that
 * SettingsActivity writes. A negative duration or volume means the system's default.
 */
public class SettingsValues {
    /** Value of the duration and volume preferences that asks for the system's default. */
    public static final String DEFAULT_VALUE = "-1";

    public final boolean mSoundOn;
    public final boolean mVibrateOn;
    public final int mKeypressVibrationDuration;
    public final float mKeypressSoundVolume;

    public SettingsValues(final SharedPreferences prefs) {
        mSoundOn = prefs.getBoolean(Settings.PREF_SOUND_ON, true);
        mVibrateOn = prefs.getBoolean(Settings.PREF_VIBRATE_ON, true);
        // The list preferences keep their values as strings.
        mKeypressVibrationDuration = Integer.parseInt(
                prefs.getString(Settings.PREF_VIBRATION_DURATION_SETTINGS, DEFAULT_VALUE));
        mKeypressSoundVolume = Float.parseFloat(
                prefs.getString(Settings.PREF_KEYPRESS_SOUND_VOLUME, DEFAULT_VALUE));
    }
}
