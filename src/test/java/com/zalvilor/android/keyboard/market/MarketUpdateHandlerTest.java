package com.zalvilor.android.keyboard.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.AppServer;

/**
 * MarketUpdateHandler run by NetworkServices against the stand-in's getResources.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateHandlerTest {

    private static final String URL = "http://api.keyboard-market.example/api/getResources";

    @Before
    public void setUp() throws Exception {
        AppServer.startDefault();
    }

    @Test
    public void aGoodAnswerReachesUpdateUIWithTheServersThemes() throws Exception {
        setDeviceId("355000000000011");
        Themes handler = run(new Themes(URL, "theme"));
        assertTrue(handler.updated);
        assertNull(handler.errorCode);
        assertEquals(2, handler.data.size());
        ThemeInfo first = handler.data.get(0);
        assertEquals("Ocean", first.getName());
        assertEquals("com.ixlefen.coolkey.theme.ocean", first.getPackageName());
        assertTrue(first.isLoop());
        assertTrue(first.getDownloadUrl().endsWith("/files/theme/ocean.apk"));
        assertFalse(handler.data.get(1).isLoop());
        assertNotNull(handler.cache);
    }

    @Test
    public void failuresReachHandErrorWithTheirCodes() throws Exception {
        // 7: no device id, so no token
        assertEquals(Integer.valueOf(7), run(new Themes(URL, "theme")).errorCode);

        setDeviceId("355000000000012");
        // 5: an error result with a message
        Themes unknownKind = run(new Themes(URL, "stickers"));
        assertEquals(Integer.valueOf(5), unknownKind.errorCode);
        assertEquals("unknown type stickers", unknownKind.errorMessage);
        // 6: an answer that is not JSON
        Themes notJson = run(new Themes("http://api.keyboard-market.example/files/theme/ocean.png", "theme"));
        assertEquals(Integer.valueOf(6), notJson.errorCode);
        // 1: no network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Integer.valueOf(1), run(new Themes(URL, "theme")).errorCode);
    }

    static void setDeviceId(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Runs handler through NetworkServices and the main looper until it reports. */
    private static Themes run(Themes handler) throws InterruptedException {
        NetworkServices.getInstance().updateServices(handler);
        long end = System.currentTimeMillis() + 20000;
        while (!handler.updated && handler.errorCode == null) {
            assertTrue("no report in 20 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return handler;
    }

    /** A store tab's handler, as the fragments write theirs. */
    private static class Themes extends MarketUpdateHandler<ThemeInfo> {
        private final String mType;
        volatile boolean updated;
        volatile Integer errorCode;
        String errorMessage;
        List<ThemeInfo> data;
        String cache;

        Themes(String url, String type) {
            super(RuntimeEnvironment.getApplication(), url);
            mType = type;
        }

        @Override
        protected void setParams(Map<String, String> params) {
            params.put("tp", mType);
            params.put("p", "1");
            params.put("s", "50");
            params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
            super.setParams(params);
        }

        @Override
        protected void updateCache(String response) {
            cache = response;
        }

        @Override
        public void updateUI() {
            updated = true;
        }

        @Override
        public void handData(List<ThemeInfo> dataList) {
            data = dataList;
        }

        @Override
        public void handError(int code, String message) {
            errorMessage = message;
            errorCode = code;
        }

        @Override
        public ThemeInfo jsonToBean(JSONObject json) throws JSONException {
            ThemeInfo info = new ThemeInfo();
            info.setName(json.getString("title"));
            info.setPackageName(json.getString("packageName"));
            info.setDownloadUrl(json.getString("resourceUrl"));
            info.setLoop(1 == json.getInt("carousel"));
            return info;
        }
    }
}
