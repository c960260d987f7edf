/*
 * Drives the keyboard's menu with a user's taps on a LatinIME started by ImeHarness, and checks
 * what each page lists, what a tap stores and how the keys and the menu change. Each test first
 * seeds its data (a built theme or emoji package, a sound folder, database rows), then opens the
 * page. openPage chains openMenu and tap. tap sleeps past the menu's double-tap guard, and each
 * click is followed by settle, which runs the main looper for a second so slides and posted work
 * end before the asserts. The grid helpers build every row from the adapter, so titles and check
 * marks are read without a layout pass.
 */
package com.zalvilor.android.keyboard.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.ImeHarness;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.settingmenu.shortcut.ShortCutController;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.ThemeApk;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keyboard's menu as a user works it: the strip's menu button opens it over the keys, an
 * entry opens its page, and a choice there changes the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonMenuTest {

    /** Taps on the menu closer together than this count as one (ViewUtils.isFastDoubleClick). */
    private static final long DOUBLE_TAP_GUARD_MS = 510;

    /**
     * Set before each test. Its dex paths are where the test places packages, and it is the
     * context for the database operators and the preferences.
     */
    private ImeApplication mApp;
    /**
     * The running keyboard. Its keyboard view is read back to check a relayout and to count space
     * keys.
     */
    private ImeHarness mKeyboard;

    /**
     * FreshProcessApplication has already dropped the process-wide singletons, so each test starts
     * with the app's state built anew.
     */
    @Before
    public void startKeyboard() {
        mApp = ImeApplication.getInstance();
        mKeyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
    }

    @Test
    public void themesListTheInstalledOnesAndATapChoosesOneAndClosesTheMenu() throws Exception {
        // The package sets btn_menu_pack_up_color to #ffff0000. The same value is checked below on
        // the menu's back item after this theme is chosen.
        File apk = ThemeApk.build(new File(mApp.mSkinDexPath, "night"), "com.example.theme.night",
                "btn_menu_pack_up_color", "#ffff0000");
        ThemeInfo night = new ThemeInfo();
        night.setId(IdUtils.getDBId());
        night.setName("Night");
        night.setPackageName("com.example.theme.night");
        night.setFilePath(apk.getPath());
        ThemeDbOperator.insert(mApp, night);
        // Refreshes the available themes after the insert, as the store helper in
        // SelfDefineThemeTest also does.
        KeyboardTheme.updateAvailableThemeArray(mApp);

        AdapterView<?> grid = openPage(R.id.theme_common_menu).findViewById(R.id.menu_theme);
        // Sorted, because only which themes are listed is checked, not their order.
        assertEquals(Arrays.asList("Default", "Night"), sorted(titles(grid)));
        // Before any tap, only the default theme carries the check mark.
        assertEquals(Arrays.asList("Default"), checkedTitles(grid));

        card(grid, "Night").performClick();
        settle();
        // The choice is read back from the database, not from the view.
        assertEquals(night.getId(), ThemeDbOperator.querySelectedTheme(mApp).getId());
        CommonMenu menu = menu();
        assertFalse(menu.isShowing());
        // The menu has closed, but its views still exist and already show the new theme's colours.
        View back = menu.findViewById(R.id.back_item_common_menu);
        assertEquals("the menu takes the theme's colours", 0xffff0000,
                ((ColorDrawable) back.getBackground()).getColor());
        // Reopening builds the grid again, so the check mark now follows the stored choice.
        assertEquals(Arrays.asList("Night"), checkedTitles(
                openPage(R.id.theme_common_menu).findViewById(R.id.menu_theme)));

        openPage(R.id.theme_common_menu).findViewById(R.id.menu_more).performClick();
        assertStoreOpens(ColorKeyCenterActivity.TYPE_THEME);
    }

    @Test
    public void emojiSetsAreTheDefaultAndTheDownloadedOnesAndATapSwitchesTheSet() throws Exception {
        File apk = ThemeApk.build(new File(mApp.mEmojiDexPath, "cats"), "com.example.emoji.cats");
        EmojiInfo cats = new EmojiInfo();
        cats.setId(IdUtils.getDBId());
        cats.setName("Cats");
        cats.setPackageName("com.example.emoji.cats");
        cats.setFilePath(apk.getPath());
        EmojiDbOperator.insert(mApp, cats);

        AdapterView<?> grid = openPage(R.id.emoji_common_menu).findViewById(R.id.menu_theme);
        String defaultSet = mApp.getString(R.string.common_menu_default_emoji);
        // The default set's title comes from a string resource, so both lists are sorted: its
        // place next to "Cats" depends on that string.
        assertEquals(sorted(Arrays.asList(defaultSet, "Cats")), sorted(titles(grid)));
        assertEquals(Arrays.asList(defaultSet), checkedTitles(grid));

        card(grid, "Cats").performClick();
        // Read before settle, so the preferences are written on the click itself. EMOJI_SELF marks
        // a downloaded set as the active one.
        assertEquals(cats.getId(), Settings.readEmojiCurrentId(prefs()));
        assertEquals(EmojiControl.EMOJI_SELF, Settings.readEmojiState(prefs()));
        settle();
        grid = openPage(R.id.emoji_common_menu).findViewById(R.id.menu_theme);
        assertEquals(Arrays.asList("Cats"), checkedTitles(grid));

        card(grid, defaultSet).performClick();
        // Choosing the default set only flips the state back to EMOJI_DEFAULT.
        assertEquals(EmojiControl.EMOJI_DEFAULT, Settings.readEmojiState(prefs()));
        settle();
        openPage(R.id.emoji_common_menu).findViewById(R.id.menu_more).performClick();
        assertStoreOpens(ColorKeyCenterActivity.TYPE_EMOJI);
    }

    @Test
    public void soundsListTheInstalledOnesAndATapChoosesOneAndClosesTheMenu() throws Exception {
        // A sound is a folder, not a package. It is created empty, and the row's file path points
        // at it.
        File folder = new File(mApp.mSoundDexPath, "click");
        folder.mkdirs();
        SoundInfo click = new SoundInfo();
        click.setId(IdUtils.getDBId());
        click.setName("Click");
        click.setFilePath(folder.getPath());
        SoundDbOperator.insert(mApp, click);

        AdapterView<?> grid = openPage(R.id.sound_common_menu).findViewById(R.id.menu_theme);
        // "Click" sorts before "Default".
        assertEquals(Arrays.asList("Click", "Default"), sorted(titles(grid)));
        assertEquals(Arrays.asList("Default"), checkedTitles(grid));

        card(grid, "Click").performClick();
        settle();
        assertEquals(click.getId(), SoundDbOperator.querySelectedSound(mApp).getId());
        assertFalse(menu().isShowing());

        openPage(R.id.sound_common_menu).findViewById(R.id.menu_more).performClick();
        assertStoreOpens(ColorKeyCenterActivity.TYPE_SOUND);
    }

    @Test
    public void aCoolFontTappedInTheMenuIsStoredCheckedAndTheKeysLaidOutAgain() throws Exception {
        View page = openPage(R.id.coolfont_common_menu);
        AdapterView<?> grid = page.findViewById(R.id.menu_theme);
        List<String> fonts = Arrays.asList(mApp.getResources().getStringArray(R.array.cool_font));
        // Not sorted: the grid must list the fonts in the order of the cool_font array.
        assertEquals(fonts, titles(grid));
        assertEquals("the first is the keyboard's own", fonts.subList(0, 1), checkedTitles(grid));
        // This page has no link to the store.
        assertEquals(View.GONE, page.findViewById(R.id.menu_more).getVisibility());

        // Kept so the keyboard can be compared by identity after the change.
        Keyboard before = mKeyboard.keyboardView().getKeyboard();
        card(grid, "DancingScript-Regular").performClick();
        settle();
        // The title has no extension, while the stored value adds ".ttf".
        assertEquals("DancingScript-Regular.ttf", Settings.readFontType(prefs()));
        // Compares references: a new Keyboard object proves the keys were laid out again.
        assertTrue("laid out again", before != mKeyboard.keyboardView().getKeyboard());
        grid = openPage(R.id.coolfont_common_menu).findViewById(R.id.menu_theme);
        assertEquals(Arrays.asList("DancingScript-Regular"), checkedTitles(grid));
    }

    @Test
    public void shortcutsComeFromTheAssetAndATapMovesOneIntoTheUserDictionaryForGood() throws Exception {
        View page = openPage(R.id.shortcut_common_menu);
        ListView list = page.findViewById(R.id.listView_shortcut);
        String separator = mApp.getString(R.string.user_dict_shortcut_sepertor);
        List<String> rows = titles(list);
        // The asset seeds six shortcuts.
        assertEquals(6, rows.size());
        // A row reads phrase, separator, shortcut; for example "on my way" + separator + "omw".
        assertEquals("on my way" + separator + "omw", rows.get(0));

        // Clicks position 0 with a null view and id 0, so the list's listener works from the
        // position alone.
        list.performItemClick(null, 0, 0);
        ContentValues added = userDictionaryAdds().get(0);
        assertEquals("on my way", added.getAsString(UserDictionary.Words.WORD));
        assertEquals("omw", added.getAsString(UserDictionary.Words.SHORTCUT));
        // The tapped row leaves the list, and the other five move up one place.
        assertEquals(rows.subList(1, 6), titles(list));

        tap(R.id.back_item_common_menu);
        list = openPage(R.id.shortcut_common_menu).findViewById(R.id.listView_shortcut);
        // Closing with back and reopening builds the list again, and the moved shortcut stays out
        // of it.
        assertEquals("not offered again", rows.subList(1, 6), titles(list));

        ((View) list.getParent()).findViewById(R.id.menu_more).performClick();
        // This page's more link opens the system's user dictionary settings, not the store.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ShortCutController.USER_DICTIONARY_SETTING_ACTION, intent.getAction());

        // Five more taps on position 0 move every remaining row: 1 earlier insert + 5 = 6 inserts.
        for (int i = 0; i < 5; i++) {
            list.performItemClick(null, 0, 0);
        }
        assertEquals(6, userDictionaryAdds().size());
        tap(R.id.back_item_common_menu);
        list = openPage(R.id.shortcut_common_menu).findViewById(R.id.listView_shortcut);
        // Once the list is empty, reopening shows nothing, so the asset does not fill it again.
        assertEquals("the asset seeds the list once only", 0, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void whereTheScreenOffersItTheLayoutPageLaysTheKeysOutSplitOrNormal() throws Exception {
        // With the landscape qualifier, the Layout entry is shown.
        assertEquals(View.VISIBLE, openMenu().findViewById(R.id.layout_common_menu).getVisibility());
        View page = openPage(R.id.layout_common_menu);
        // The normal layout is selected until the user picks split.
        assertTrue(page.findViewById(R.id.menu_layout_normal).isSelected());

        page.findViewById(R.id.menu_layout_split).performClick();
        settle();
        assertTrue(Settings.getInstance().readSplitKeyboard(prefs()));
        // spaceKeys counts the keys that send CODE_SPACE: the split layout gives 2, the normal
        // layout 1.
        assertEquals("the space key in two halves", 2, spaceKeys());
        assertFalse(menu().isShowing());

        page = openPage(R.id.layout_common_menu);
        assertTrue(page.findViewById(R.id.menu_layout_split).isSelected());
        page.findViewById(R.id.menu_layout_normal).performClick();
        // Checked without settle, so the flag and the relaid keys are expected right after the
        // click.
        assertFalse(Settings.getInstance().readSplitKeyboard(prefs()));
        assertEquals(1, spaceKeys());

        // The screen turns upright: the system makes the input view again, with no Layout entry.
        RuntimeEnvironment.setQualifiers("+port");
        // The input view is made again, as the system does after the turn. openMenu then works on
        // the menu of this new view.
        mKeyboard.ime.setInputView(mKeyboard.ime.onCreateInputView());
        assertEquals(View.GONE, openMenu().findViewById(R.id.layout_common_menu).getVisibility());
    }

    @Test
    public void moreOpensTheStoreWithItsDrawer() throws Exception {
        openMenu();
        tap(R.id.more_common_menu);
        // The first level's More entry opens the store on its settings type.
        assertStoreOpens(ColorKeyCenterActivity.TYPE_SETTINGS);
    }

    @Test
    public void backShowsTheEntriesAgainAndTheMenuOpensWholeAfterClosing() throws Exception {
        CommonMenu menu = openMenu();
        View back = menu.findViewById(R.id.back_item_common_menu);
        View secondLevel = menu.findViewById(R.id.common_menu_secondlevel);
        // On the first level the back item is hidden.
        assertEquals(View.GONE, back.getVisibility());
        tap(R.id.theme_common_menu);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The second level rests at translation 0 while a page is shown.
        assertEquals(0f, secondLevel.getTranslationY(), 0f);

        tap(R.id.back_item_common_menu);
        assertEquals(View.GONE, back.getVisibility());
        assertTrue("the page slides up out of sight", secondLevel.getTranslationY() < 0);

        // The switch entry closes the menu.
        tap(R.id.switch_common_menu);
        assertFalse(menu.isShowing());
        openMenu();
        View entries = menu.findViewById(R.id.common_menu_firstlevel);
        // After closing, a reopened menu shows its entries fully opaque and in place, with no
        // trace of the closing slide.
        assertEquals(1f, entries.getAlpha(), 0f);
        assertEquals(0f, entries.getTranslationY(), 0f);
        assertTrue(menu.isShowing());
    }

    @Test
    public void aCloseTappedWhileTheMenuSlidesInSlidesItOut() throws Exception {
        // No settle after the menu button, so the close comes before the slide-in has been run to
        // its end.
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.menu_button).performClick();
        tap(R.id.switch_common_menu);
        View entries = menu().findViewById(R.id.common_menu_firstlevel);
        assertFalse(menu().isShowing());
        assertEquals(0f, entries.getAlpha(), 0f);
        // The close turns the slide-in into a slide-out: the entries end transparent and above
        // their place.
        assertTrue("the entries slide up out of sight", entries.getTranslationY() < 0);
    }

    private static CommonMenu menu() {
        return KeyboardSwitcher.getInstance().getCommonMenu();
    }

    /** Taps the menu button on the strip above the keys. */
    private static CommonMenu openMenu() {
        // settle lets the slide-in end before the menu is read.
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.menu_button).performClick();
        settle();
        return menu();
    }

    /** Taps a view of the menu, after the menu's guard against double taps has passed. */
    private static void tap(int id) throws InterruptedException {
        // Thread.sleep waits real time. A tap within 510 ms of the last one would count as the
        // same tap and be dropped.
        Thread.sleep(DOUBLE_TAP_GUARD_MS);
        menu().findViewById(id).performClick();
        settle();
    }

    /** Opens the menu and one of its entries; returns the page the entry shows. */
    private static View openPage(int entry) throws InterruptedException {
        openMenu();
        tap(entry);
        // The page of the chosen entry is the second-level container's first child.
        return ((ViewGroup) menu().findViewById(R.id.common_menu_secondlevel)).getChildAt(0);
    }

    /** Lets the menu's slides run to their end. */
    private static void settle() {
        // One second of looper time is taken to be longer than any of the menu's slides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int spaceKeys() {
        int count = 0;
        for (Key key : mKeyboard.keyboardView().getKeyboard().getKeys()) {
            count += key.getCode() == Keyboard.CODE_SPACE ? 1 : 0;
        }
        return count;
    }

    /** The rows of a grid or list as its adapter makes them, also those scrolled out of sight. */
    private static List<View> rows(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter inflate each row anew, so rows out of sight
            // are built as well. None of them is attached to the grid.
            rows.add(adapter.getView(i, null, view));
        }
        return rows;
    }

    private static List<String> titles(AdapterView<?> view) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(view)) {
            // Grid rows carry tv_title. Shortcut rows lack it and show their text in
            // tv_user_dictionary.
            TextView title = row.findViewById(R.id.tv_title);
            titles.add(String.valueOf((title != null ? title : (TextView) row.findViewById(
                    R.id.tv_user_dictionary)).getText()));
        }
        return titles;
    }

    private static List<String> checkedTitles(AdapterView<?> grid) {
        List<String> checked = new ArrayList<>();
        // Drawables loaded from the same resource share one constant state. A checkbox whose
        // background came from ic_select_selected therefore matches by identity.
        Object selected = grid.getResources().getDrawable(R.drawable.ic_select_selected, null)
                .getConstantState();
        for (View row : rows(grid)) {
            if (row.findViewById(R.id.img_checkbox).getBackground().getConstantState() == selected) {
                checked.add(String.valueOf(((TextView) row.findViewById(R.id.tv_title)).getText()));
            }
        }
        return checked;
    }

    private static View card(AdapterView<?> grid, String title) {
        for (View row : rows(grid)) {
            // contentEquals, because getText returns a CharSequence and not always a String.
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                // The click goes to the row's theme_item view, not to the row.
                return row.findViewById(R.id.theme_item);
            }
        }
        // Fails the test when no row has that title.
        throw new AssertionError("no " + title);
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts in natural order, and the copy leaves the caller's list
        // untouched.
        copy.sort(null);
        return copy;
    }

    private void assertStoreOpens(int type) {
        // Takes the next started activity, so each call checks only the latest launch.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ColorKeyCenterActivity.class.getName(), intent.getComponent().getClassName());
        // The default 99 makes a missing extra fail, unless the expected type were itself 99.
        assertEquals(type, intent.getIntExtra(ColorKeyCenterActivity.TYPE_KEY, 99));
    }

    private List<ContentValues> userDictionaryAdds() {
        List<ContentValues> adds = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert
                : shadowOf(mKeyboard.ime.getContentResolver()).getInsertStatements()) {
            // Only inserts into the user dictionary's words count. Other inserts on the IME's
            // resolver are skipped.
            if (UserDictionary.Words.CONTENT_URI.equals(insert.getUri())) {
                adds.add(insert.getContentValues());
            }
        }
        return adds;
    }

    private SharedPreferences prefs() {
        // The default shared preferences, which the Settings reads in these tests use.
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }
}
