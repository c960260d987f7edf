package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppServer;

/**
 * The store as a user meets it, for the store's tests: the stand-in server up, a phone whose id
 * gets a token, and the steps of opening the store and waiting for its lists.
 */
public final class Store {

    private Store() {
    }

    /**
     * Starts the stand-in server and lets the app read the phone's id, which buys its token.
     */
    public static void prepare() throws Exception {
        AppServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("store-test-phone");
        SharedPreferencesUtils.put("is_allowed_permission", true);
    }

    public static ColorKeyCenterActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorKeyCenterActivity.class);
        intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, type);
        return Robolectric.buildActivity(ColorKeyCenterActivity.class, intent).setup().get();
    }

    /** The phone loses its network. */
    public static void noNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main thread's due work until condition holds, while the worker threads talk to the
     * server.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(ColorKeyCenterActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    public static MarketAdapter<?> list(Fragment tab) {
        ListView listView = (ListView) tab.getView().findViewById(R.id.lv_theme);
        return (MarketAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /** The carousel over the tab's list, or null when the list has none. */
    public static ViewPager carousel(Fragment tab) {
        ListView listView = (ListView) tab.getView().findViewById(R.id.lv_theme);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        return adapter.getHeadersCount() == 0 ? null
                : find(adapter.getView(0, null, listView), ViewPager.class).get(0);
    }

    /** The list is on screen with at least one package. */
    public static boolean listed(Fragment tab) {
        return shown(tab, R.id.theme_content_View) && list(tab).getCount() > 0;
    }

    public static boolean shown(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The views of type under root, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lays the activity's window out at the screen's size, as a frame on a device does. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * This keyboard as the system lists it: installed, enabled when enabled, and the current one
     * when current.
     */
    public static void setKeyboard(boolean enabled, boolean current) {
        Application app = RuntimeEnvironment.getApplication();
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(),
                "com.android.inputmethod.latin.LatinIME", "CoolKey", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(ime)
                : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? ime.getId() : "other.keyboard/.Ime");
    }
}
