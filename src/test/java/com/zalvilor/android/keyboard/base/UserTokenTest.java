/*
 * Tests ImeApplication.getUserToken against an AppServer started before each test. A token fetched
 * with a device id is saved under the user_token preference, and later calls return it without
 * sending a request. With no device id the result is empty and nothing is sent. A failed fetch
 * saves nothing, so the next call fetches again.
 */
package com.zalvilor.android.keyboard.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/**
 * ImeApplication.getUserToken against the stand-in server: fetch and keep, no device id, retry.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTokenTest {

    private AppServer mServer;
    private ImeApplication mApp;

    @Before
    public void setUp() throws Exception {
        // Requests to this server are counted to show when getUserToken sends nothing.
        mServer = AppServer.startDefault();
        mApp = ImeApplication.getInstance();
        // The permission is granted so the telephony device id can be read.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Sets the device id as the phone reports it; READ_PHONE_STATE is granted in setUp. */
    private void setDeviceId(String deviceId) {
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    @Test
    public void fetchesATokenAndKeepsIt() {
        setDeviceId("355000000000001");
        String token = mApp.getUserToken();
        assertFalse(token.isEmpty());
        // The token is kept in the shared preferences under "user_token".
        assertEquals(token, SharedPreferencesUtils.get("user_token", ""));

        // The server gives another device id another token: the kept one comes back unasked.
        int requests = mServer.getRequests().size();
        setDeviceId("355000000000002");
        assertEquals(token, mApp.getUserToken());
        assertEquals(requests, mServer.getRequests().size());
    }

    @Test
    public void withNoDeviceIdReturnsEmptyAndSendsNothing() {
        // No device id is set in this test.
        int requests = mServer.getRequests().size();
        assertEquals("", mApp.getUserToken());
        assertEquals(requests, mServer.getRequests().size());
        assertEquals("", SharedPreferencesUtils.get("user_token", ""));
    }

    @Test
    public void aFailedFetchIsTriedAgainOnTheNextCall() {
        setDeviceId("355000000000003");
        String server = System.getProperty(Network.SERVER_PROPERTY);
        // The server property is pointed at a port where the fetch fails. The finally block
        // restores it so the next call, and later tests, reach the server again.
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            assertEquals("", mApp.getUserToken());
        } finally {
            System.setProperty(Network.SERVER_PROPERTY, server);
        }
        assertEquals("", SharedPreferencesUtils.get("user_token", ""));
        // With the server back, the next call fetches a token, since the failure saved nothing.
        assertFalse(mApp.getUserToken().isEmpty());
    }
}
