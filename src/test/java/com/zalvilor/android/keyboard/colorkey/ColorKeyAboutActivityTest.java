/*
 * Checks the about screen under Robolectric. It builds the activity through setup and reads the
 * version label, then clicks the update row. It takes the next started activity to confirm a view
 * intent for the market details page of the app's own package.
 */
package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The about screen: the version, and its update row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ColorKeyAboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndItsUpdateRowOpensTheStorePage() {
        ColorKeyAboutActivity about = Robolectric.buildActivity(ColorKeyAboutActivity.class).setup().get();
        assertEquals("V1.0.0.1", ((TextView) about.findViewById(R.id.colorkeyabout_text_version)).getText().toString());
        about.findViewById(R.id.colorkeyabout_layout_update).performClick();
        // getNextStartedActivity takes the intent that the shadow recorded, which here is the one
        // the update row's click fired.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), store.getDataString());
    }
}
