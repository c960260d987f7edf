/*
 * Robolectric tests that start LatinIME through ImeHarness and check what KeyboardSwitcher draws.
 * Each test changes a stored setting or installs a theme, then makes the switcher build the
 * keyboard again, either by calling setKeyboard with the current id, by making a new input view,
 * or by calling switchThemeById. The result is checked by drawing MainKeyboardView to a bitmap
 * with draw, or by reading key bounds through key, keys and topOf. FreshProcessApplication drops
 * the static singletons, the switcher among them, before each test's application starts, so every
 * test gets a new switcher.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.ImeHarness;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AppServer;

/**
 * The keyboard that KeyboardSwitcher shows: its font, split layout and theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardSwitcherTest {

    /**
     * Multi-line plain text, the editor type that every test here starts the keyboard on, paired
     * with IME_NULL options.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    @Test
    public void theStoredFontTypeShowsOnTheKeysAfterSetKeyboard() throws Exception {
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        // The baseline is drawn before any font is stored; later drawings are compared with it
        // through sameAs, which checks pixel equality.
        Bitmap defaultFont = draw(keyboard.keyboardView());

        // The menu stores a font under assets/font by its name and ".ttf".
        Settings.writeFontType(prefs(), "DancingScript-Regular.ttf");
        // The test relies on setKeyboard with the switcher's current id to rebuild the showing
        // keyboard so that it reads the newly written font preference.
        switcher.setKeyboard(switcher.getkeyboardId());
        Bitmap assetFont = draw(keyboard.keyboardView());
        assertFalse(defaultFont.sameAs(assetFont));

        // The store stores a downloaded font by its file's path.
        File file = new File(ImeApplication.getInstance().mFontDexPath, "dancing.ttf");
        // The same asset font is copied into the font directory, so a drawing identical to
        // assetFont shows that the asset-name form and the file-path form give the same typeface.
        FileUtils.copyFileFromAssets(ImeApplication.getInstance(), "font/DancingScript-Regular.ttf", file.getPath());
        Settings.writeFontType(prefs(), file.getPath());
        switcher.setKeyboard(switcher.getkeyboardId());
        assertTrue(assetFont.sameAs(draw(keyboard.keyboardView())));

        // An empty font type must bring back the first drawing exactly.
        Settings.writeFontType(prefs(), "");
        switcher.setKeyboard(switcher.getkeyboardId());
        assertTrue(defaultFont.sameAs(draw(keyboard.keyboardView())));
    }

    @Test
    public void aStoredSplitLeavesAGapBetweenTheHalvesOnlyWhereTheScreenOffersIt() {
        // Split is stored before the keyboard starts, yet in the default portrait configuration
        // the switcher reports no split layout.
        Settings.writeSplitKeyboard(prefs(), true);
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertFalse(switcher.getIsSplitLayout());
        // The delta of 1 allows for rounding of the key bounds while still requiring t and y to be
        // adjacent.
        assertEquals("t and y touch", key('t').getBounds().right, key('y').getBounds().left, 1);

        // The screen turns: the system makes the input view again.
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric does not recreate the input view on a qualifier change, so the test calls
        // onCreateInputView and setInputView itself, as the system does after a rotation.
        keyboard.ime.setInputView(keyboard.ime.onCreateInputView());
        int width = keyboard.keyboardView().getKeyboard().getWidth();

        assertTrue(switcher.getIsSplitLayout());
        // The gap runs from t's right edge to y's left edge and must be at least one key width.
        int gap = key('y').getBounds().left - key('t').getBounds().right;
        assertTrue("gap " + gap, gap >= key('t').getBounds().width());
        // The space key is cut into two keys with the same code, one in each half, so keys returns
        // both.
        List<Key> spaces = keys(Keyboard.CODE_SPACE);
        assertEquals("space is cut in two", 2, spaces.size());
        // width / 2 is the middle of the keyboard. No key may contain that point on its own centre
        // row, and no key may reach past the keyboard's width.
        for (Key key : keyboard.keyboardView().getKeyboard().getKeys()) {
            assertFalse("no key in the gap", key.getBounds().contains(width / 2, key.getBounds().centerY()));
            assertTrue(key.getBounds().right <= width);
        }
        // tap presses the first space key in key order; it must still type a single space.
        keyboard.tap(Keyboard.CODE_SPACE);
        assertEquals(" ", keyboard.text());
    }

    @Test
    public void aThemePackageRestylesTheShowingKeyboardAndABuiltInThemeRestoresIt() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        int defaultTextColor = keyboard.keyboardView().getKeyTextColor();
        // The store's Ocean package (stubs/make-data.sh), as the store downloads it.
        AppServer.startDefault();
        File apk = new File(app.mSkinDexPath, "ocean.apk");
        try (InputStream in = new URL(System.getProperty("coolkey.server") + "/files/theme/ocean.apk").openStream()) {
            Files.copy(in, apk.toPath());
        } finally {
            // Frees the port for the other tests' servers.
            AppServer.stopDefault();
        }
        // The apk is registered as a theme row with a new database id, its package name and its
        // path. KeyboardTheme's available list is then refreshed so that switchThemeById can find
        // the row.
        ThemeInfo theme = new ThemeInfo();
        theme.setId(IdUtils.getDBId());
        theme.setPackageName("com.ixlefen.coolkey.theme.ocean");
        theme.setFilePath(apk.getPath());
        ThemeDbOperator.insert(app, theme);
        KeyboardTheme.updateAvailableThemeArray(app);
        // The view is kept so the test can show that switching builds a new input view rather than
        // restyling this one.
        View before = KeyboardSwitcher.getInstance().getInputView();

        KeyboardSwitcher.getInstance().switchThemeById(theme.getId());

        assertNotSame("the input view is made again", before, KeyboardSwitcher.getInstance().getInputView());
        MainKeyboardView view = keyboard.keyboardView();
        // The exact ARGB values are compared, so any change in alpha or blending fails the test.
        assertEquals(0xfffff3c4, view.getKeyTextColor());
        Bitmap keys = draw(view);
        // topOf samples each key's background. Letter, functional, enter and space keys are
        // checked one by one because the expected colours differ.
        assertEquals("a letter key", 0xff1b5e8c, topOf(keys, 'q'));
        assertEquals("a functional key", 0xff7a4988, topOf(keys, Keyboard.CODE_EMOJI));
        assertEquals(0xff7a4988, topOf(keys, Keyboard.CODE_ENTER));
        assertEquals("the space key", 0xff2a7f62, topOf(keys, Keyboard.CODE_SPACE));
        Rect delete = key(Keyboard.CODE_DELETE).getBounds();
        // The delete key is sampled at its centre, where its icon is drawn, rather than at its
        // background.
        assertEquals("the delete key's icon", 0xffe05050, keys.getPixel(delete.centerX(), delete.centerY()));
        // assertSame requires the view to use the very Typeface object that SelfDefineTheme holds,
        // not an equal copy.
        assertSame(SelfDefineTheme.getInstance().getTypefaceTheme().getKeyTypeface(), view.getKeyTypeface());
        assertNotSame("the package's font", Typeface.DEFAULT, view.getKeyTypeface());

        // Row id 1 is a theme installed on first start. Switching to it must give back the key
        // text colour read before the package was applied, which equals the app's own colour
        // resource.
        ThemeInfo builtIn = ThemeDbOperator.queryThemeById(app, 1);
        KeyboardSwitcher.getInstance().switchThemeById(builtIn.getId());
        assertEquals(defaultTextColor, keyboard.keyboardView().getKeyTextColor());
        assertEquals(app.getResources().getColor(R.color.keyboard_key_text_colorkey), defaultTextColor);
    }

    /**
     * Returns the first key sending the code; get(0) throws IndexOutOfBoundsException when there
     * is none.
     */
    private static Key key(int code) {
        return keys(code).get(0);
    }

    /**
     * Scans the keyboard the switcher shows at the time of the call, so results follow every
     * rebuild. Letter keys send their character, which is why key('t') works.
     */
    private static List<Key> keys(int code) {
        List<Key> found = new ArrayList<>();
        for (Key key : KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard().getKeys()) {
            if (key.getCode() == code) {
                found.add(key);
            }
        }
        return found;
    }

    /** The colour of a key's background, just inside its top edge, clear of its label. */
    private static int topOf(Bitmap keys, int code) {
        // The sample sits one eighth of the height below the top edge. For example, a key 160
        // pixels tall is read 20 pixels below its top, at its horizontal centre.
        Rect bounds = key(code).getBounds();
        return keys.getPixel(bounds.centerX(), bounds.top + bounds.height() / 8);
    }

    /**
     * The view is measured with UNSPECIFIED so it takes its own preferred size, laid out at the
     * origin, and drawn into a new ARGB_8888 bitmap of that size. The class's NATIVE graphics mode
     * is what gives real pixels.
     */
    private static Bitmap draw(MainKeyboardView view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The application's default shared preferences, where the tests write the font and split
     * settings.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
    }
}
