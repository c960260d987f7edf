/*
 * Reads the device id and default language, and requests READ_PHONE_STATE. hasPhonePermission
 * decides whether getPhoneIMSI may query TelephonyManager, and requireReadPhoneStatePermission is
 * the only method here that asks the user.
 */
package com.zalvilor.android.keyboard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneUtil {

    /**
     * Returns the TelephonyManager device id, or "" when the permission check fails, so callers
     * must treat an empty string as "unknown".
     */
    public static String getPhoneIMSI(Context context) {
        String result = "";
        if (hasPhonePermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getDeviceId();
        }
        return result;
    }

    public static boolean hasPhonePermission(Context context) {

        boolean result = true;

        // Before API 23, permissions are granted at install time, so the result stays true without
        // a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Language code of the default locale only, for example "en" for English (United States), with
     * no country part.
     */
    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }


    //申请权限
    public static void requireReadPhoneStatePermission(Activity activity) {
        // Requests the permission only when it is not granted and no rationale needs to be shown.
        // The preference flag is stored right after the request is sent, before the user has
        // answered the dialog.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                SharedPreferencesUtils.put(SharedPreferencesUtils.IS_ALLOWED_PERMISSION,true);
            }
        }
    }
}
