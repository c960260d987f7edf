package com.zalvilor.android.keyboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;

/**
 * The app's user token: the user grants READ_PHONE_STATE, the phone reports its device id, and
 * ImeApplication.getUserToken fetches a token from the server (the stand-in that StartExample
 * started) and keeps it.
 */
class NetworkStep {

    static void run() {
        ImeApplication app = ImeApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000100");
        System.out.println("[network] server " + System.getProperty(Network.SERVER_PROPERTY)
                + ", device id 355000000000100, READ_PHONE_STATE granted");
        String token = app.getUserToken();
        System.out.println("[network] user token fetched: " + token);
        System.out.println("[network] asked again, kept token: " + app.getUserToken());
    }
}
