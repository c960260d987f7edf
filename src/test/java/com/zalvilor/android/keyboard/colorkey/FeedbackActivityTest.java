/*
 * Tests the feedback screen against an AppServer started for each test on port 0, whose received
 * feedback can be read back by token. setUp saves the coolkey.server system property and points it
 * at that server, while tearDown restores it and stops the server so later tests see the earlier
 * address. Each test types into the content field, waits past the tap debounce and taps submit. It
 * then checks the toast, the dialogs and whether the activity finishes.
 */
package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import standin.AppServer;

/**
 * The feedback screen sending to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class FeedbackActivityTest {

    private AppServer mServer;
    private String mServerUrl;

    @Before
    public void setUp() throws Exception {
        Store.prepare();
        // A server of this test's own, whose received feedback it can read.
        mServer = AppServer.start(0, new File("no-data"));
        // Saved so tearDown can put the previous server address back.
        mServerUrl = System.getProperty("coolkey.server");
        System.setProperty("coolkey.server", "http://127.0.0.1:" + mServer.getPort());
    }

    @After
    public void tearDown() {
        System.setProperty("coolkey.server", mServerUrl);
        mServer.stop();
    }

    @Test
    public void emptyTextCannotBeSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.feedback_content);
        // Typing and then clearing goes through the text change, so the disabled state comes from
        // the empty text and not just from startup.
        text.setText("x");
        text.setText("");
        assertFalse(activity.findViewById(R.id.submit_image).isEnabled());
        activity.findViewById(R.id.submit_btn).performClick();
        // Sleeps and idles so that any send the tap had started would have shown by now.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // No token was stored, so the empty tap made no request.
        assertEquals("", SharedPreferencesUtils.get("user_token", ""));
    }

    @Test
    public void textReachesTheServerWithTheTokenThenTheScreenThanksAndCloses() throws Exception {
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("More themes, please");
        // Taps closer than half a second count as one, also across tests.
        Thread.sleep(600);
        // After 600 ms the earlier taps no longer count, and the text makes the submit image
        // enabled.
        assertTrue(activity.findViewById(R.id.submit_image).isEnabled());
        activity.findViewById(R.id.submit_btn).performClick();
        // A second tap at once is taken for the same one.
        activity.findViewById(R.id.submit_btn).performClick();
        // Finishing is the sign that the send succeeded.
        Store.waitFor("sent", activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
        // The token the app saved on this send keys the server's record, which must hold the text
        // once despite the double tap.
        String token = (String) SharedPreferencesUtils.get("user_token", "");
        assertEquals(Collections.singletonList("More themes, please"), mServer.getFeedback(token));
    }

    @Test
    public void anErrorResultClosesTheProgressWithoutAToastAndTheScreenStays() throws Exception {
        // A token the server never gave: it answers with an error result.
        SharedPreferencesUtils.put("user_token", "unknown");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("Hello");
        Thread.sleep(600);
        activity.findViewById(R.id.submit_btn).performClick();
        // The progress dialog shown on submit must be dismissed, with nothing toasted.
        Store.waitFor("progress closed",
                () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutNetworkAFailureToastShowsAndTheScreenStays() throws Exception {
        // The network is off before the screen opens, so the send fails at once with the failure
        // toast.
        Store.noNetwork();
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("Hello");
        Thread.sleep(600);
        activity.findViewById(R.id.submit_btn).performClick();
        Store.waitFor("failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_send_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
