package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import standin.AppServer;

/**
 * FeedbackUpdateHandler run by NetworkServices against the stand-in's feedback service.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateHandlerTest {

    private static final String URL = "https://api.imeservice.example/commons/api/feedback";

    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.startDefault();
    }

    @Test
    public void aGoodAnswerReachesHandSuccessAndTheServerKeepsTheText() throws Exception {
        setDeviceId("355000000000021");
        Feedback handler = run(new Feedback(URL, "The keys are too small"));
        assertTrue(handler.succeeded);
        String token = String.valueOf(SharedPreferencesUtils.get("user_token", ""));
        assertEquals(Arrays.asList("The keys are too small"), mServer.getFeedback(token));
    }

    @Test
    public void failuresReachHandErrorWithTheirCodes() throws Exception {
        // 7: no device id, so no token
        assertEquals(Integer.valueOf(7), run(new Feedback(URL, "text")).errorCode);

        setDeviceId("355000000000022");
        // 5: an error result with a message
        assertEquals(Integer.valueOf(5), run(new Feedback(URL, "")).errorCode);
        // 6: an answer that is not JSON
        assertEquals(Integer.valueOf(6),
                run(new Feedback("https://api.imeservice.example/files/theme/ocean.png", "text")).errorCode);
        // 1: no network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Integer.valueOf(1), run(new Feedback(URL, "text")).errorCode);
    }

    private static void setDeviceId(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Runs handler through NetworkServices and the main looper until it reports. */
    private static Feedback run(Feedback handler) throws InterruptedException {
        NetworkServices.getInstance().updateServices(handler);
        long end = System.currentTimeMillis() + 20000;
        while (!handler.succeeded && handler.errorCode == null) {
            assertTrue("no report in 20 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return handler;
    }

    /** The feedback screen's handler: the text, the package name and the token. */
    private static class Feedback extends FeedbackUpdateHandler {
        private final String mText;
        volatile boolean succeeded;
        volatile Integer errorCode;

        Feedback(String url, String text) {
            super(RuntimeEnvironment.getApplication(), url);
            mText = text;
        }

        @Override
        protected void setParams(Map<String, String> params) {
            params.put("o", mText);
            params.put("pn", RuntimeEnvironment.getApplication().getPackageName());
            params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
            super.setParams(params);
        }

        @Override
        public void handSuccess() {
            succeeded = true;
        }

        @Override
        public void handError(int code, String message) {
            errorCode = code;
        }
    }
}
