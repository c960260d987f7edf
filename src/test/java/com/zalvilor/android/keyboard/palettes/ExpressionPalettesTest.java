/*
 * Robolectric tests that drive the keyboard through ImeHarness and check what the expression
 * palettes show and type into the editor. Each test calls start() first, which fills the shared
 * keyboard and palettes fields. The tests then open the palettes with the emoji key and move
 * between palettes by tapping action-bar children at the PalettesCategory index. Sub-tabs are
 * chosen on a TabLayout, and each page is found in its pager by its tag. After every click or tab
 * change, idle() drains the main looper so that posted work has run before the assertions read
 * views or editor text.
 */
package com.zalvilor.android.keyboard.palettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.ImeHarness;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The expression palettes as the keyboard shows them (the emoji key), typing into an editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ExpressionPalettesTest {

    /**
     * Built with Character.toChars because the code point is above the 16-bit range and needs a
     * surrogate pair, which a single char literal cannot hold.
     */
    private static final String GRINNING = new String(Character.toChars(0x1F600));
    /**
     * A single 16-bit char, repeated in the emoji-art assertions to spell the expected hearts.
     */
    private static final String HEART = "\u2764";

    /**
     * Both fields are null until start() sets them, so every test calls start() before any helper.
     */
    private ImeHarness keyboard;
    private View palettes;

    @Test
    public void anEmojiTapTypesItAndShowsItInRecents() {
        start();
        openPalettes(PalettesCategory.EMOJI);
        // Index 1 is the first emoji page, because tab 0 is the recents page, as the second half
        // of this test shows.
        selectTab(R.id.emoji_tablayout, 1);
        View face = cell(R.id.emoji_keyboard_pager, 1, 0);
        assertEquals(GRINNING, ((TextView) face.findViewById(R.id.emoji_text)).getText().toString());
        // The click commits the emoji, and keyboard.text() reads it back from the editor.
        face.performClick();
        assertEquals(GRINNING, keyboard.text());

        // Returning to tab 0 reloads recents, and the tapped emoji must be the first cell.
        selectTab(R.id.emoji_tablayout, 0);
        View recent = cell(R.id.emoji_keyboard_pager, 0, 0);
        assertEquals(GRINNING, ((TextView) recent.findViewById(R.id.emoji_text)).getText().toString());
    }

    @Test
    public void withAnEmojiSetChosenItsImagesShowAndATapStillTypes() throws Exception {
        start();
        // as the menu chooses a set the store has downloaded
        EmojiInfo set = new EmojiInfo();
        // The row id written to the database for this set.
        set.setId(201);
        set.setPackageName("com.ixlefen.coolkey.emoji.dots");
        // Copies the package from the local server into the app's files directory and stores its
        // path on the row.
        set.setFilePath(download("/files/emoji/dots.apk").getPath());
        // The row is inserted before the switch, in the same order the menu follows.
        EmojiDbOperator.insert(app(), set);
        EmojiControl.getInstance().switchToSelfEmoji(set);

        openPalettes(PalettesCategory.EMOJI);
        selectTab(R.id.emoji_tablayout, 1);
        View face = cell(R.id.emoji_keyboard_pager, 1, 0);
        ImageView image = face.findViewById(R.id.emoji_image);
        // With the set active the cell shows an image holding a GradientDrawable and hides the
        // text view.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() instanceof GradientDrawable);
        assertEquals(View.GONE, face.findViewById(R.id.emoji_text).getVisibility());
        face.performClick();
        // The tap still types the Unicode string, not the image.
        assertEquals(GRINNING, keyboard.text());
    }

    @Test
    public void emoticonTabsShowTheirEmoticonsATapTypesOneAndRecentsShowIt() {
        start();
        openPalettes(PalettesCategory.EMOTICON);
        // Tab 0 is emoticon recents, which start empty, so the failed view shows the no-data text.
        selectTab(R.id.emoticon_tablayout, 0);
        View recentPage = page(R.id.palettesview_middle_viewpager, 0);
        assertEquals(View.VISIBLE, recentPage.findViewById(R.id.palettes_failed_parent).getVisibility());
        assertEquals(app().getString(R.string.paletteview_no_data),
                ((TextView) recentPage.findViewById(R.id.palettes_load_failed_content)).getText().toString());

        // The arrays are in tab order, so tab i is checked against arrays[i - 1]. For example, tab
        // 1 is checked against positive_emoticon.
        int[] arrays = {R.array.positive_emoticon, R.array.negative_emoticon, R.array.neutral_emoticon,
                R.array.various_actions_emoticon, R.array.animals_emoticon, R.array.other_types_emoticon};
        for (int i = 1; i <= arrays.length; i++) {
            selectTab(R.id.emoticon_tablayout, i);
            // The cell at position 1 must match item 1 of its resource array, so the adapter keeps
            // array order.
            assertEquals(app().getResources().getStringArray(arrays[i - 1])[1],
                    emoticon(cell(R.id.palettesview_middle_viewpager, i, 1)).getText().toString());
        }
        // The loop ends on tab 6, so that page is laid out and its cell 1 can be tapped.
        TextView tapped = emoticon(cell(R.id.palettesview_middle_viewpager, 6, 1));
        tapped.performClick();
        assertEquals(tapped.getText().toString(), keyboard.text());

        selectTab(R.id.emoticon_tablayout, 0);
        recentPage = page(R.id.palettesview_middle_viewpager, 0);
        // After one tap the recents page hides its failed view and lists the tapped emoticon
        // first.
        assertEquals(View.GONE, recentPage.findViewById(R.id.palettes_failed_parent).getVisibility());
        assertEquals(tapped.getText().toString(),
                emoticon(cell(R.id.palettesview_middle_viewpager, 0, 0)).getText().toString());
    }

    @Test
    public void emojiArtShowsItsPagesATapTypesOneWithANewlineAndRecentsKeepTwelve() {
        // Twelve recent keys, "art 0" to "art 11", are seeded as a JSON list in the default
        // preferences before start(), so the keyboard loads them.
        List<Object> used = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            used.add("art " + i);
        }
        Settings.writeEmojiArtRecentKeys(PreferenceManager.getDefaultSharedPreferences(app()),
                JsonUtils.listToJsonStr(used));
        start();
        openPalettes(PalettesCategory.LOVEYOU);
        String[] pages = app().getResources().getStringArray(R.array.emojiart_pages);
        ViewGroup grid = page(R.id.emojiart_keyboard_pager, 1).findViewById(R.id.emojiart_waterfall);
        // The grid on page 1 has one child for each entry of emojiart_pages.
        assertEquals(pages.length, grid.getChildCount());
        // "? 2764 2764 @ 2764 2764 \n ...": blanks, hearts and a line break
        assertTrue(art(grid, 0).getText().toString().startsWith(" " + HEART + HEART + "  " + HEART + HEART + "\n"));
        TextView loveYou = art(grid, 1);
        String rose = new String(Character.toChars(0x1F339));
        String smile = new String(Character.toChars(0x1F60D));
        assertEquals(smile + "I" + HEART + "U" + smile + "\n" + rose + rose + rose + rose + rose,
                loveYou.getText().toString());
        loveYou.performClick();
        // An emoji-art tap types its text followed by a newline.
        assertEquals(loveYou.getText() + "\n", keyboard.text());

        selectTab(R.id.emojiart_tablayout, 0);
        ViewGroup recents = page(R.id.emojiart_keyboard_pager, 0).findViewById(R.id.emojiart_waterfall);
        // Recents stay at twelve. The new art goes first, "art 0" to "art 10" follow, and "art 11"
        // drops out, so position 11 holds "art 10".
        assertEquals(12, recents.getChildCount());
        assertEquals(loveYou.getText().toString(), art(recents, 0).getText().toString());
        assertEquals("art 10", art(recents, 11).getText().toString());
    }

    @Test
    public void theDeleteKeyOfEachPaletteDeletesAndRepeatsWhileHeld() {
        start();
        // Six letters are typed, so each delete below can be counted by one character.
        keyboard.type("abcdef");
        openPalettes(PalettesCategory.EMOJI);
        // Each palette has its own delete key, and each down-and-up press removes one character.
        press(R.id.btn_emoji_delete);
        assertEquals("abcde", keyboard.text());
        tab(PalettesCategory.EMOTICON);
        press(R.id.btn_emoticon_delete);
        assertEquals("abcd", keyboard.text());
        tab(PalettesCategory.LOVEYOU);
        press(R.id.btn_emojiart_delete);
        assertEquals("abc", keyboard.text());

        View delete = palettes.findViewById(R.id.btn_emojiart_delete);
        // ACTION_DOWN deletes one character at once, so "abc" becomes "ab".
        touch(delete, MotionEvent.ACTION_DOWN);
        assertEquals("ab", keyboard.text());
        // idleFor advances the paused main-looper clock by 500 ms and runs the repeat callbacks
        // due in that window. Those repeats remove the two remaining characters before the key is
        // released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(delete, MotionEvent.ACTION_UP);
        assertEquals("", keyboard.text());
    }

    @Test
    public void theEmojiKeyAndTheAbcTabSwitchBetweenLettersAndPalettesWhichReopenOnTheLastTab() {
        start();
        // The letter keyboard frame, which is hidden whenever the palettes are shown.
        View letters = keyboard.inputView.findViewById(R.id.main_keyboard_frame);
        openPalettes(PalettesCategory.EMOTICON);
        assertEquals(View.VISIBLE, palettes.getVisibility());
        assertEquals(View.GONE, letters.getVisibility());
        // The ALPHABET tab hides the palettes and shows the letters again.
        tab(PalettesCategory.ALPHABET);
        assertEquals(View.GONE, palettes.getVisibility());
        assertEquals(View.VISIBLE, letters.getVisibility());

        // Pressing the emoji key again reopens the palettes without choosing a tab.
        keyboard.tap(Keyboard.CODE_EMOJI);
        idle();
        ViewGroup content = palettes.findViewById(R.id.palettes_content_frame);
        // The content frame holds the emoticon pager, the palette that was last shown, rather than
        // the emoji one.
        assertEquals(R.id.palettesview_middle_viewpager, content.getChildAt(0)
                .findViewById(R.id.palettesview_middle_viewpager).getId());
    }

    /** Starts the keyboard on an editor with its input view shown on the screen. */
    private void start() {
        // Starts the keyboard on a plain text editor with no IME action.
        keyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // The input view is moved into the activity content, so it is measured and laid out and
        // its lists have child views for cell() and art() to read.
        View input = keyboard.inputView;
        ((ViewGroup) input.getParent()).removeView(input);
        ((Activity) keyboard.editText.getContext()).addContentView(input,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fetched after start(), because the switcher creates the palettes with the input view.
        palettes = KeyboardSwitcher.getInstance().getExpressionPalettes();
    }

    private void openPalettes(int category) {
        // The emoji key switches from letters to palettes. The idle lets that posted switch run
        // before a tab is tapped.
        keyboard.tap(Keyboard.CODE_EMOJI);
        idle();
        tab(category);
    }

    /** Taps a tab of the palettes' tab bar. */
    private void tab(int category) {
        ((ViewGroup) palettes.findViewById(R.id.palettes_action_bar)).getChildAt(category).performClick();
        // Drains the looper so the new palette is inflated before the caller looks for its views.
        idle();
    }

    private void selectTab(int tabLayout, int position) {
        ((TabLayout) palettes.findViewById(tabLayout)).getTabAt(position).select();
        idle();
    }

    private View page(int pager, int category) {
        // Pages are tagged with their category index as an Integer. findViewWithTag compares tags
        // with equals, and it returns null when no page carries the tag.
        return palettes.findViewById(pager).findViewWithTag(category);
    }

    private View cell(int pager, int category, int position) {
        View page = page(pager, category);
        // Emoji pages are RecyclerViews themselves, while emoticon pages wrap one in
        // emoticon_list.
        RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page
                : (RecyclerView) page.findViewById(R.id.emoticon_list);
        // The position is a child index among laid-out views, not an adapter position.
        return list.getChildAt(position);
    }

    private static TextView emoticon(View cell) {
        return cell.findViewById(R.id.emoticon_item);
    }

    private static TextView art(ViewGroup grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.tv_emoji_art);
    }

    private void press(int key) {
        // A DOWN followed by an UP with no looper time between them counts as a single tap.
        View view = palettes.findViewById(key);
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        // The event's down time and event time are both 0, and it lands at point (1, 1), inside
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void idle() {
        // Runs only tasks that are due now. The clock does not move, so delayed repeats wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Context app() {
        // The Robolectric application for this test.
        return RuntimeEnvironment.getApplication();
    }

    /** Downloads a file of the stand-in store server into the app's files. */
    private static File download(String path) throws Exception {
        // Starts the server. Its base URL is then read from the coolkey.server property.
        AppServer.startDefault();
        // The file is named after the last segment of the path, for example dots.apk.
        File file = new File(app().getFilesDir(), new File(path).getName());
        try (InputStream in = new URL(System.getProperty("coolkey.server") + path).openStream()) {
            // Files.copy throws FileAlreadyExistsException if the file is already there, so each
            // path is downloaded at most once per test. The stream is closed by
            // try-with-resources.
            Files.copy(in, file.toPath());
        }
        return file;
    }
}
