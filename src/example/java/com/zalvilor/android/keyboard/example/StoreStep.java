/*
 * Drives the store activity through Robolectric as a user would. It visits the four tabs, opens
 * and downloads a theme package and applies it, does the same for the font in the Fonts tab's
 * carousel, opens the drawer, and follows its Settings row. Server data arrives on other threads
 * and is posted to the main looper, so waits mix looper idling with real sleeps (settle,
 * waitForList, drawFrames). Views are only drawn after layout(), which measures a window at the
 * display's size and fires pre-draw so images learn their sizes. The tabs must load before their
 * rows are clicked.
 */
package com.zalvilor.android.keyboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.colorkey.Store;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.emoji.EmojiFragment;
import com.zalvilor.android.keyboard.market.font.FontFragment;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.market.theme.ThemeFragment;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The store, the app's launcher: it opens with the stand-in server up, each of its four tabs lists
 * the server's packages under a carousel, a tap on a package opens its detail, whose button
 * downloads the theme and applies it to the keyboard, the Fonts tab's carousel font is downloaded
 * and applied too, the toolbar's menu button opens the drawer and its Settings row the settings
 * screen. Screens: target/screens/store_*.png.
 */
class StoreStep {

    /**
     * The list order matches the pager's page order: index i is used with setCurrentItem(i) and
     * titles[i], and index 3 is the Fonts page that is selected later.
     */
    private static final List<Class<? extends Fragment>> TABS = Arrays.asList(
            ThemeFragment.class, EmojiFragment.class, SoundFragment.class, FontFragment.class);

    static void run() throws Exception {
        ColorKeyCenterActivity store = Robolectric.buildActivity(ColorKeyCenterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("[store] ColorKeyCenterActivity opened from the launcher");
        ViewPager pager = (ViewPager) store.findViewById(R.id.main_viewpager);
        // The titles array is read at the same indexes as TABS, so it needs at least four entries.
        String[] titles = store.getResources().getStringArray(R.array.tab_titles);
        for (int i = 0; i < TABS.size(); i++) {
            // The fragment is found by its type among the fragment manager's fragments, not by its
            // pager position.
            Fragment tab = tab(store, TABS.get(i));
            // The list is awaited before the page is shown, so the screenshot holds the server's
            // packages.
            MarketAdapter<?> list = waitForList(tab);
            // Passing false skips the smooth scroll, so the page changes at once; the layout and
            // the 1.5 s settle then let images load.
            pager.setCurrentItem(i, false);
            layout(store);
            settle(1500);
            StringBuilder names = new StringBuilder();
            // Each row holds two packages; the last row may hold one.
            for (int j = 0; j < list.getCount() * 2 && hasItem(list, j); j++) {
                // Positions are tried up to twice the row count and stop at the first one getItem
                // rejects. With 5 packages in 3 rows, positions 0 to 4 are printed and position 5
                // ends the loop.
                names.append(j > 0 ? ", " : "").append(list.getItem(j).getName());
            }
            // A list without a header has no carousel, and 0 is printed.
            ViewPager carousel = carousel(tab);
            System.out.println("[store] tab " + titles[i] + ": list " + names + "; carousel "
                    + (carousel == null ? 0 : carousel.getAdapter().getCount()) + " package(s); "
                    + screenshot(store, null, "store_" + titles[i].toLowerCase() + ".png"));
        }

        pager.setCurrentItem(0, false);
        layout(store);
        settle(300);
        DisplayMetrics dm = store.getResources().getDisplayMetrics();
        ListView listView = (ListView) tab(store, ThemeFragment.class).getView().findViewById(R.id.lv_theme);
        // ListView children start at the first visible position and include header views. With one
        // header and first visible position 0, child 1 is the first package row.
        View row = listView.getChildAt(listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        row.findViewById(R.id.left_item).performClick();
        settle(300);
        // The dialog gets its own layout and pre-draw pass at screen size so its images start
        // loading during the following settle.
        layout(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dm.widthPixels, dm.heightPixels);
        settle(1500);
        Dialog detail = ShadowDialog.getLatestDialog();
        // The ListView's adapter wraps the MarketAdapter for the headers; item 0 of the unwrapped
        // list is the package reported as tapped.
        BaseInfo item = ((MarketAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).getItem(0);
        System.out.println("[store] tapped " + item.getName() + ": its detail dialog "
                + screenshot(store, detail, "store_detail.png"));
        detail.dismiss();

        // The package's button downloads the theme, then applies it to the keyboard.
        Store.setKeyboard(true, true);
        // The first click starts the download, and waitFor polls until the item's download type
        // becomes 2.
        row.findViewById(R.id.check_layout).performClick();
        Store.waitFor("the theme's download", () -> item.getDownloadType() == 2);
        layout(store);
        // The layout can rebind the list's children, so the row is looked up again before the
        // second click, which applies the theme.
        row = listView.getChildAt(listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        row.findViewById(R.id.check_layout).performClick();
        // Selection is checked by comparing the selected theme's net id with the package's.
        System.out.println("[store] " + item.getName() + " downloaded and applied, selected: "
                + (ThemeDbOperator.querySelectedTheme(store).getNetId() == item.getNetId()) + "; the keyboard in it"
                + " (its Del, Enter, Emoji and space keys in the package's art, the keys in its font): "
                + KeyboardStep.screenshot(KeyboardSwitcher.getInstance().getInputView(), "store_theme_keyboard.png"));

        // The Fonts tab's carousel font: its detail's button downloads it, then applies it.
        pager.setCurrentItem(3, false);
        layout(store);
        // Clicking the first carousel page opens its detail dialog, the latest dialog, whose
        // tv_download button is used twice.
        carousel(tab(store, FontFragment.class)).getChildAt(0).performClick();
        final TextView button = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_download);
        button.performClick();
        // The button's text changing to market_item_to_used marks the download as finished; the
        // next click applies the font.
        Store.waitFor("the font's download", () -> button.getText().toString().equals(store.getString(R.string.market_item_to_used)));
        button.performClick();
        // The applied font is read back from the default preferences as a file path, and the
        // file's existence is printed.
        String font = Settings.readFontType(PreferenceManager.getDefaultSharedPreferences(store));
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        // Setting the current keyboard id again rebuilds the keys so they draw in the new font.
        switcher.setKeyboard(switcher.getkeyboardId());
        System.out.println("[store] the Fonts tab's carousel font downloaded and applied: font file " + font
                + (new File(font).isFile() ? " (stored)" : " (missing)") + "; the keyboard in it: "
                + KeyboardStep.screenshot(switcher.getInputView(), "store_font_keyboard.png"));

        navigationButton(store).performClick();
        // The drawer only advances its slide while being drawn, so frames are drawn for about a
        // second before its state is checked.
        drawFrames(store, 1000);
        DrawerLayout drawer = (DrawerLayout) store.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            throw new IllegalStateException("the toolbar's menu button did not open the drawer");
        }
        System.out.println("[store] the toolbar's menu button opened the drawer: "
                + screenshot(store, null, "store_drawer.png"));

        store.findViewById(R.id.shop_side_bar_settings).performClick();
        // Robolectric records a started activity without creating it, so the recorded intent is
        // taken and built into the settings activity here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        System.out.println("[store] the drawer's Settings row opened the settings screen, up arrow "
                + ((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0 ? "shown" : "missing")
                + ": " + screenshot(settings, null, "store_settings.png"));
    }

    /**
     * Any position past the end makes getItem throw IndexOutOfBoundsException, read here as false;
     * other exceptions pass up.
     */
    private static boolean hasItem(MarketAdapter<?> list, int position) {
        try {
            list.getItem(position);
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** The toolbar's navigation (menu) button, its only image button. */
    private static View navigationButton(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is returned; a toolbar with none throws.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new IllegalStateException("the toolbar has no menu button");
    }

    private static Fragment tab(ColorKeyCenterActivity store, Class<? extends Fragment> type) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // No fragment of that type means that tab was not added, and the step fails.
        throw new IllegalStateException("no tab " + type.getSimpleName());
    }

    /** Waits, letting the main thread run, until the tab's list has come from the server. */
    private static MarketAdapter<?> waitForList(Fragment tab) throws InterruptedException {
        ListView listView = (ListView) tab.getView().findViewById(R.id.lv_theme);
        MarketAdapter<?> list = (MarketAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // The wait is at most 20 seconds and does not throw when it expires; the list is returned
        // as it is, possibly empty.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (list.getCount() == 0 || tab.getView().findViewById(R.id.theme_content_View).getVisibility() != View.VISIBLE)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list;
    }

    private static ViewPager carousel(Fragment tab) {
        ListView listView = (ListView) tab.getView().findViewById(R.id.lv_theme);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        if (adapter.getHeadersCount() == 0) {
            return null;
        }
        // For a header position, HeaderViewListAdapter returns the header view itself, so its
        // direct children are searched for the carousel pager.
        View header = adapter.getView(0, null, listView);
        for (int i = 0; i < ((ViewGroup) header).getChildCount(); i++) {
            if (((ViewGroup) header).getChildAt(i) instanceof ViewPager) {
                return (ViewPager) ((ViewGroup) header).getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Lets about ms milliseconds pass, for the main thread (animations, images arriving) and the
     * image loaders' threads.
     */
    private static void settle(long ms) throws InterruptedException {
        // The wait goes in 50 ms steps, each advancing the looper's clock 50 ms and then sleeping
        // 50 ms of real time. An ms of 1500 gives 30 steps; 120 gives 3 steps, or 150 ms.
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Lets about ms milliseconds pass as on a device, where each frame draws the window: the
     * drawer slides on as its parent draws.
     */
    private static void drawFrames(Activity activity, long ms) throws InterruptedException {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // One offscreen canvas at screen size is reused for every frame. 1000 ms gives 20 layout,
        // draw and settle rounds.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
        for (long waited = 0; waited < ms; waited += 50) {
            layout(activity);
            activity.getWindow().getDecorView().draw(canvas);
            settle(50);
        }
    }

    private static void layout(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        layout(activity.getWindow().getDecorView(), dm.widthPixels, dm.heightPixels);
    }

    /**
     * Lays a window out as a frame does, full size or (a dialog) at most that size, and tells its
     * views, so that the image loader learns their sizes.
     */
    private static void layout(View decor, int width, int height) {
        // A window with no layout params or a MATCH_PARENT width is measured EXACTLY at the given
        // size; otherwise, as for a wrap-content dialog, both sides are measured AT_MOST.
        boolean full = decor.getLayoutParams() == null || decor.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        decor.getViewTreeObserver().dispatchOnPreDraw();
    }

    /**
     * Lays the activity's window out at the screen's size and draws it, with the dialog, if any,
     * centred over it on a dimmed screen, to target/screens/name.
     */
    private static File screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        View decor = activity.getWindow().getDecorView();
        layout(decor, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The images fade in from their first frame on: one frame, then the screen 400 ms later.
        decor.draw(canvas);
        // The dialog is drawn in the first frame too, so its images begin fading in along with the
        // activity's.
        if (dialog != null) {
            layout(dialog.getWindow().getDecorView(), width, height);
            dialog.getWindow().getDecorView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The second draw covers the first, so the saved image shows the screen 400 ms after the
        // fade began.
        decor.draw(canvas);
        if (dialog != null) {
            // A black layer with alpha 0x99 dims the activity before the dialog is drawn over it.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            View window = dialog.getWindow().getDecorView();
            layout(window, width, height);
            // The dialog is centred: on a 1080×1920 screen, a 900×1200 dialog is drawn at offset
            // 90, 360.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return StartExample.save(bitmap, name);
    }
}
