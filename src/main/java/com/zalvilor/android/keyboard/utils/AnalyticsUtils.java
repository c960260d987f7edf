/*
 * Sends keyboard analytics events to Firebase Analytics or, for click events only, to the Umeng
 * agent, through one instance shared by the whole process. getInstance must run before any other
 * method, because it sets the Firebase handle and the context that getPhoneId and the Firebase
 * paths read. Every call rebinds both to the latest context passed in. The convenience methods
 * (standardLogEvent, shareEvent, searchEvent, typeLogEvent) all funnel into setLogEvent, which
 * packs only the non-empty values into a Bundle under Firebase's standard parameter keys.
 * definedEvent instead logs key/value pairs the caller chooses.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtils {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AnalyticsUtils sInstance;

    /**
     *  umeng统计true, firebase统计false
     */
    private static boolean useUmeng = true;

    private AnalyticsUtils() {

    }

    private FirebaseAnalytics mFirebaseAnalytics;

    private Context mContext;

    /**
     * The instance is created once, but the Firebase handle and context are replaced on every
     * call, so the context from the most recent caller is the one getPhoneId uses.
     */
    public static AnalyticsUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsUtils();
        }

        sInstance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        sInstance.mContext = context;
        return sInstance;
    }

    /**
     * Reads the secure-settings ANDROID_ID. mContext is null until getInstance has run, so this
     * cannot be called first.
     */
    public String getPhoneId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The two backends use the arguments differently. Umeng records eventId with itemId under
     * "item_id", attributed to the LatinIME held by KeyboardSwitcher. Firebase ignores eventId and
     * uses itemId itself as the event name, with no parameters. For example, eventId "menu_event"
     * with itemId "theme_menu_click" gives Umeng event menu_event {item_id=theme_menu_click}, or
     * Firebase event theme_menu_click.
     */
    public void standardClickEvent(String eventId, String itemId){
        if(useUmeng){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", itemId);
            MobclickAgent.onEvent(KeyboardSwitcher.getInstance().getLatinIME(), eventId, map);
        }else{

            mFirebaseAnalytics.logEvent(itemId, null);
        }
    }

    /**
     * Logs a SELECT_CONTENT event carrying the item id and name; the three-argument overload below
     * also adds a group id.
     */
    public void standardLogEvent(String itemId, String itemName) {
        setLogEvent(null, null, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SELECT_CONTENT);
    }

    public void standardLogEvent(String groupId, String itemId, String itemName) {
        setLogEvent(null, groupId, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SELECT_CONTENT);
    }

    /**
     * Logs under FirebaseAnalytics.Event.SHARE; a null group id is simply left out of the bundle.
     */
    public void shareEvent(String itemId, String itemName) {
        setLogEvent(null, null, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SHARE);
    }

    public void shareEvent(String groupID, String itemId, String itemName) {
        setLogEvent(null, groupID, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SHARE);
    }

    /**
     * All three searchEvent overloads also log under FirebaseAnalytics.Event.SHARE, the same name
     * shareEvent uses; the five-argument form adds the start and end dates.
     */
    public void searchEvent(String itemId, String itemName) {
        setLogEvent(null, null, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SHARE);
    }

    public void searchEvent(String groupID, String itemId, String itemName) {
        setLogEvent(null, groupID, itemId, itemName, null, null, null, null, FirebaseAnalytics.Event.SHARE);
    }

    public void searchEvent(String groupID, String itemId, String itemName, String startDate, String endDate) {
        setLogEvent(null, groupID, itemId, itemName, startDate, endDate, null, null, FirebaseAnalytics.Event.SHARE);
    }

    /**
     * The caller supplies the event name. If it is null or empty, setLogEvent logs an error and
     * sends nothing.
     */
    public void typeLogEvent(String itemId, String itemName, String eventType) {
        setLogEvent(null, null, itemId, itemName, null, null, null, null, eventType);
    }

    public void typeLogEvent(String groupId, String itemId, String itemName, String eventType) {
        setLogEvent(null, groupId, itemId, itemName, null, null, null, null, eventType);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so every parameter is optional, and an absent
     * one is left out instead of being sent as an empty string. For example, groupId "emoji",
     * itemId "12", itemName null and eventType "share" log share with {group_id=emoji,
     * item_id=12}.
     */
    public void setLogEvent(String contentType, String groupId, String itemId, String itemName, String startDate, String endDate, String itemCategory, String level, String eventType) {

        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(itemId)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        }

        if(!TextUtils.isEmpty(itemName)){
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        }

        if (!TextUtils.isEmpty(contentType)) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        }

        if (!TextUtils.isEmpty(startDate)) {
            bundle.putString(FirebaseAnalytics.Param.START_DATE, startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            bundle.putString(FirebaseAnalytics.Param.END_DATE, endDate);
        }

        if(!TextUtils.isEmpty(groupId)){
            bundle.putString(FirebaseAnalytics.Param.GROUP_ID, groupId);
        }

        if (!TextUtils.isEmpty(itemCategory)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        }

        if (!TextUtils.isEmpty(level)) {
            bundle.putString(FirebaseAnalytics.Param.LEVEL, level);
        }

        // The bundle is built even when eventType is empty, but it is only sent under a non-empty
        // event name.
        if (!TextUtils.isEmpty(eventType)) {
            mFirebaseAnalytics.logEvent(eventType, bundle);
        } else {
            Log.e("fire_base_event_type", "this event type is null");
        }
    }

    /**
     * key[i] is paired with value[i]. A repeated key overwrites the earlier one in the Bundle, so
     * keys {"a","a"} with values {"1","2"} send only a=2. Empty arrays pass the checks and log the
     * event with an empty bundle. A null or empty eventType is reported as a NullPointerException.
     */
    public void definedEvent(String[] key, String[] value, String eventType) {
        if (key == null || value == null) {
            throw new NullPointerException("key or value is null");
        }

        if (TextUtils.isEmpty(eventType)) {
            throw new NullPointerException("eventType is null");
        }

        if (key.length != value.length) {
            throw new RuntimeException("The quantity of key is not consistent with the quantity of value.");
        }

        Bundle bundle = new Bundle();
        for (int i = 0; i < key.length; i++) {
            bundle.putString(key[i], value[i]);
        }

        mFirebaseAnalytics.logEvent(eventType, bundle);
    }

    /**
     * Unlike the array overload, this one does no validation and passes key, value and eventType
     * straight through.
     */
    public void definedEvent(String key, String value, String eventType) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(eventType, bundle);
    }
}
