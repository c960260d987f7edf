/*
 * Drives the store activity end to end under Robolectric, against the server that Store.prepare
 * starts before each test. Each test opens the activity on a tab type through Store.open and uses
 * Store.waitFor to run the main looper while background requests finish. It then checks the lists,
 * carousels, detail dialogs, error views and drawer rows. The state the tests share is the app's
 * preferences (the token and cached lists), the connectivity shadow that Store.noNetwork clears,
 * and the keyboard that Store.setKeyboard registers, and each of these must be set before the
 * activity opens.
 */
package com.zalvilor.android.keyboard.colorkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.android.download.HeldServer;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.font.FontDbOperator;
import com.zalvilor.android.keyboard.market.emoji.EmojiFragment;
import com.zalvilor.android.keyboard.market.font.FontFragment;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.market.theme.ThemeFragment;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.view.PagerSlidingTabStrip;
import com.zalvilor.android.keyboard.view.loop.SwitchAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The store's screen: its four tabs filled from the stand-in server, what they show without
 * network or on a server error, the cached lists, the carousel and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ColorKeyCenterActivityTest {

    /**
     * Tab fragments in the pager's order; a type's index here gives its expected package ids and
     * the toast count in the failure test.
     */
    private static final List<Class<? extends Fragment>> TABS = Arrays.asList(
            ThemeFragment.class, EmojiFragment.class, SoundFragment.class, FontFragment.class);

    @Before
    public void setUp() throws Exception {
        // Must run before any activity opens, so the first request can use the phone id and
        // permission it sets.
        Store.prepare();
    }

    @Test
    public void eachTabListsTheServersPackagesUnderItsCarousel() throws Exception {
        final ColorKeyCenterActivity activity = Store.open(ColorKeyCenterActivity.TYPE_FONT);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals("the menu's type 3 opens the font tab", 3, pager.getCurrentItem());
        // Store.tab throws for an absent fragment, so this loop relies on all four tab fragments
        // being attached.
        for (final Class<? extends Fragment> type : TABS) {
            final Fragment tab = Store.tab(activity, type);
            Store.waitFor(type.getSimpleName() + " list", () -> Store.listed(tab));
            // The stand-in lists two packages of each kind, ids 101, 102 for themes, 201, 202 for
            // emoji and so on; the first of each is for the carousel.
            int first = 101 + TABS.indexOf(type) * 100;
            // For EmojiFragment at index 1, first is 201, so the list's first row must be 202 and
            // the carousel's only page 201; the carousel package does not appear as the list's
            // first row.
            assertEquals(type.getSimpleName(), first + 1, Store.list(tab).getItem(0).getNetId());
            ViewPager pages = Store.carousel(tab);
            // One page per carousel, since only the first of the two packages is a carousel one.
            assertEquals(1, pages.getAdapter().getCount());
            assertEquals(type.getSimpleName(), first, ((SwitchAdapter<?>) pages.getAdapter()).getItem(0).getNetId());
        }
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        // find walks the strip in drawing order, so titles 0 to 3 line up with the tab_titles
        // array.
        List<TextView> titles = Store.find(tabs, TextView.class);
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.tab_titles)).toString(),
                Arrays.asList(titles.get(0).getText(), titles.get(1).getText(), titles.get(2).getText(),
                        titles.get(3).getText()).toString());
        // A tap on a title moves the pager and recolours the strip: the selected title takes the
        // indicator colour, the rest the normal one.
        titles.get(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.market_tab_indicator_color),
                titles.get(1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.market_tab_normal_color),
                titles.get(3).getCurrentTextColor());
    }

    @Test
    public void carouselMovesOnByItselfAndItsTapOpensTheDetail() throws Exception {
        // Seeds the theme cache with two carousel packages (ids 901 and 902, titled Carousel 1 and
        // Carousel 2) and then cuts the network, so the tab fills only from the cache and has two
        // pages to move between.
        SharedPreferencesUtils.put("theme_net_cache", cacheOf(2));
        Store.noNetwork();
        ColorKeyCenterActivity activity = Store.open(ColorKeyCenterActivity.TYPE_THEME);
        ViewPager pages = Store.carousel(Store.tab(activity, ThemeFragment.class));
        // Lays out the window so the pager has a size and its pages exist as children.
        Store.layout(activity);
        assertEquals(0, pages.getCurrentItem());
        // Moving the main looper's clock on by five seconds runs the carousel's delayed step,
        // taking it from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());
        // Laid out again after the page change, so getChildAt(0) is a current child before it is
        // clicked.
        Store.layout(activity);
        pages.getChildAt(0).performClick();
        // Runs any work the click posted before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        // The Carousel prefix comes from the cached packages' titles, tying the dialog to a cached
        // carousel package.
        assertTrue(title.getText().toString().startsWith("Carousel"));
    }

    @Test
    public void aFontFromTheCarouselDownloadsAndItsTtfIsApplied() throws Exception {
        // Registers this keyboard as enabled and current, so the apply tap applies at once instead
        // of asking to enable or choose the keyboard, as MarketAdapterTest shows for themes.
        Store.setKeyboard(true, true);
        ColorKeyCenterActivity activity = Store.open(ColorKeyCenterActivity.TYPE_FONT);
        final TextView button = downloadCarouselFont(activity);
        // This second tap, on the button that now reads the apply text, applies the font.
        button.performClick();
        String font = com.android.inputmethod.latin.settings.Settings.readFontType(
                PreferenceManager.getDefaultSharedPreferences(activity));
        // The stored font type must be a path that the font table also holds.
        assertEquals(font, FontDbOperator.queryFontByFilePath(activity, font).getFilePath());
        // The applied value must point at a .ttf file that exists on disk.
        assertTrue(font, font.endsWith(".ttf") && new File(font).isFile());
    }

    @Test
    public void aCarouselFontDownloadedEarlierAppliesItsTtf() throws Exception {
        Store.setKeyboard(true, true);
        // The first activity downloads the font, and the second opens fresh with the package
        // already downloaded.
        downloadCarouselFont(Store.open(ColorKeyCenterActivity.TYPE_FONT));
        ColorKeyCenterActivity next = Store.open(ColorKeyCenterActivity.TYPE_FONT);
        // A single tap with no wait for a download must already apply a .ttf.
        carouselFontDetail(next).performClick();
        String font = com.android.inputmethod.latin.settings.Settings.readFontType(
                PreferenceManager.getDefaultSharedPreferences(next));
        assertTrue(font, font.endsWith(".ttf"));
    }

    @Test
    public void withoutNetworkTheNoNetworkViewShows() throws Exception {
        // The network is cut before opening, so the first load takes the no-network branch.
        Store.noNetwork();
        final Fragment tab = Store.tab(Store.open(ColorKeyCenterActivity.TYPE_THEME), ThemeFragment.class);
        Store.waitFor("no network view", () -> Store.shown(tab, R.id.no_net_layout));
        assertEquals(tab.getString(R.string.colorkey_theme_seting_mes_text),
                ((TextView) tab.getView().findViewById(R.id.theme_mes_text)).getText().toString());
        // The content view stays hidden while the message view shows.
        assertFalse(Store.shown(tab, R.id.theme_content_View));
    }

    @Test
    public void leavingTheStoreBeforeItsListsFailDoesNotCrash() throws Exception {
        // A server that fails each request only after the user has left the store.
        try (HeldServer server = HeldServer.failing()) {
            SharedPreferencesUtils.put("user_token", "a token from an earlier run");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorKeyCenterActivity.class);
            // The activity is created and fully destroyed before the server answers, so the
            // failures arrive for tabs whose activity is gone.
            Robolectric.buildActivity(ColorKeyCenterActivity.class, intent).setup().pause().stop().destroy();
            // Releasing the held requests only now makes every failure land after destroy.
            server.letGo();
            // Each of the four tabs shows its no-network toast, and nothing throws.
            Store.waitFor("four toasts", () -> ShadowToast.shownToastCount() == TABS.size());
        }
    }

    @Test
    public void onAServerErrorTheErrorViewShows() throws Exception {
        // A token the server never gave: it answers with an error result.
        SharedPreferencesUtils.put("user_token", "unknown");
        // Opened on the sound tab, which shows the error text in the same layout the no-network
        // case uses.
        final Fragment tab = Store.tab(Store.open(ColorKeyCenterActivity.TYPE_SOUND), SoundFragment.class);
        Store.waitFor("error view", () -> Store.shown(tab, R.id.no_net_layout));
        assertEquals(tab.getString(R.string.colorkey_theme_seting_error_mes_text),
                ((TextView) tab.getView().findViewById(R.id.theme_mes_text)).getText().toString());
    }

    @Test
    public void theNextOpenShowsTheCachedListsAtOnce() throws Exception {
        // The first open fetches all four lists, and the app keeps them for later opens.
        final ColorKeyCenterActivity first = Store.open(ColorKeyCenterActivity.TYPE_THEME);
        for (final Class<? extends Fragment> type : TABS) {
            Store.waitFor("list", () -> Store.listed(Store.tab(first, type)));
        }
        first.finish();
        // With the first activity finished and the network off, the second open can only show
        // lists it kept.
        Store.noNetwork();
        ColorKeyCenterActivity next = Store.open(ColorKeyCenterActivity.TYPE_THEME);
        for (Class<? extends Fragment> type : TABS) {
            Fragment tab = Store.tab(next, type);
            // Each tab must be listed at once, with no waitFor, and show no no-network view.
            assertTrue(type.getSimpleName(), Store.listed(tab));
            assertFalse(Store.shown(tab, R.id.no_net_layout));
        }
    }

    @Test
    public void theDrawersRowsOpenTheirScreens() throws Exception {
        // TYPE_SETTINGS opens the store with its drawer shown.
        ColorKeyCenterActivity activity = Store.open(ColorKeyCenterActivity.TYPE_SETTINGS);
        View drawer = activity.findViewById(R.id.shop_side_view);
        assertEquals("type -1 opens the drawer", View.VISIBLE, drawer.getVisibility());
        activity.findViewById(R.id.shop_side_bar_market).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        // The class name or action expected for each row, paired by index with rows below.
        String[] expected = {
                "android.settings.USER_DICTIONARY_SETTINGS",
                "android.settings.INPUT_METHOD_SUBTYPE_SETTINGS",
                "com.android.inputmethod.latin.settings.SettingsActivity",
                FeedbackActivity.class.getName(),
                ColorKeyAboutActivity.class.getName(),
                Intent.ACTION_VIEW};
        int[] rows = {R.id.shop_side_bar_dictionary, R.id.shop_side_bar_language, R.id.shop_side_bar_settings,
                R.id.shop_side_bar_feedback, R.id.shop_side_bar_about, R.id.shop_side_bar_rate};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Rows whose intent names a component are compared by class name, the others by their
            // action.
            String opened = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            assertEquals(expected[i], opened);
            // The language row also passes this keyboard's LatinIME id, so the subtype settings
            // open for it.
            if (rows[i] == R.id.shop_side_bar_language) {
                assertEquals(activity.getPackageName() + "/com.android.inputmethod.latin.LatinIME",
                        started.getStringExtra("input_method_id"));
            }
        }
    }

    /**
     * Opens the detail of the font carousel's package, once the server's list is in, and returns
     * the detail's button.
     */
    private static TextView carouselFontDetail(ColorKeyCenterActivity activity) throws Exception {
        // Waits until the list shows and the carousel has a page, then lays out so page 0 exists
        // as a child to click.
        final Fragment tab = Store.tab(activity, FontFragment.class);
        Store.waitFor("font carousel", () -> Store.listed(tab) && Store.carousel(tab).getAdapter().getCount() > 0);
        Store.layout(activity);
        Store.carousel(tab).getChildAt(0).performClick();
        // The button belongs to the detail dialog, the latest one shown.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_download);
    }

    /** Downloads the font carousel's package from its detail and returns the detail's button. */
    private static TextView downloadCarouselFont(ColorKeyCenterActivity activity) throws Exception {
        final TextView button = carouselFontDetail(activity);
        button.performClick();
        // The download is done when the button's text turns to the apply string.
        final String apply = activity.getString(R.string.market_item_to_used);
        Store.waitFor("download", () -> button.getText().toString().equals(apply));
        return button;
    }

    /** A server answer with count carousel packages, as the theme tab caches it. */
    static String cacheOf(int count) {
        // For count 2 this yields a result-1 answer whose data holds two carousel items, ids 901
        // and 902, titled Carousel 1 and Carousel 2.
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // Items after the first get a leading comma, and each is flagged carousel 1 with a
            // local resource URL.
            data.append(i > 1 ? "," : "").append("{\"id\":").append(900 + i).append(",\"title\":\"Carousel ")
                    .append(i).append("\",\"packageName\":\"p").append(i)
                    .append("\",\"resourceUrl\":\"http://127.0.0.1:1/files/").append(i)
                    .append(".apk\",\"showImg\":\"\",\"carouselImg\":\"\",\"category\":\"free\",\"carousel\":1}");
        }
        return "{\"result\":1,\"message\":\"\",\"data\":[" + data + "]}";
    }
}
