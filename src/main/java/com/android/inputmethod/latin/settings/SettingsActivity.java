package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.ixlefen.coolkey.R;

/**
 * The keyboard's settings screen: sound and vibration on keypress, the sound volume and the
 * vibration duration, kept in the default shared preferences that SettingsValues reads.
 */
public final class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        getActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_home_as_up", false));
        if (savedState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /** The up arrow goes back to the store (PreferenceActivity does so itself from API 26 on). */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    /** The preferences of res/xml/prefs.xml. */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedState) {
            super.onCreate(savedState);
            addPreferencesFromResource(R.xml.prefs);
        }
    }
}
