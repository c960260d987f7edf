package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.zalvilor.android.keyboard.theme.ThemeApk;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard that KeyboardSwitcher shows: its font, split layout and theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardSwitcherTest {

    private static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    @Test
    public void theStoredFontTypeShowsOnTheKeysAfterSetKeyboard() throws Exception {
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        Bitmap defaultFont = draw(keyboard.keyboardView());

        // The menu stores a font under assets/font by its name and ".ttf".
        Settings.writeFontType(prefs(), "DancingScript.ttf");
        switcher.setKeyboard(switcher.getkeyboardId());
        Bitmap assetFont = draw(keyboard.keyboardView());
        assertFalse(defaultFont.sameAs(assetFont));

        // The store stores a downloaded font by its file's path.
        File file = new File(ImeApplication.getInstance().mFontDexPath, "dancing.ttf");
        FileUtils.copyFileFromAssets(ImeApplication.getInstance(), "font/DancingScript.ttf", file.getPath());
        Settings.writeFontType(prefs(), file.getPath());
        switcher.setKeyboard(switcher.getkeyboardId());
        assertTrue(assetFont.sameAs(draw(keyboard.keyboardView())));

        Settings.writeFontType(prefs(), "");
        switcher.setKeyboard(switcher.getkeyboardId());
        assertTrue(defaultFont.sameAs(draw(keyboard.keyboardView())));
    }

    @Test
    public void theSplitLayoutLeavesAGapBetweenTheHalves() {
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        int width = keyboard.keyboardView().getKeyboard().getWidth();
        assertEquals("t and y touch", key('t').getBounds().right, key('y').getBounds().left, 1);

        Settings.writeSplitKeyboard(prefs(), true);
        switcher.resetParamSplitValues();
        switcher.setKeyboard(switcher.getkeyboardId());

        assertTrue(switcher.getIsSplitLayout());
        int gap = key('y').getBounds().left - key('t').getBounds().right;
        assertTrue("gap " + gap, gap >= key('t').getBounds().width());
        List<Key> spaces = keys(Keyboard.CODE_SPACE);
        assertEquals("space is cut in two", 2, spaces.size());
        for (Key key : keyboard.keyboardView().getKeyboard().getKeys()) {
            assertFalse("no key in the gap", key.getBounds().contains(width / 2, key.getBounds().centerY()));
            assertTrue(key.getBounds().right <= width);
        }
        keyboard.tap(Keyboard.CODE_SPACE);
        assertEquals(" ", keyboard.text());
    }

    @Test
    public void aThemePackageRestylesTheShowingKeyboardAndABuiltInThemeRestoresIt() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        ImeHarness keyboard = ImeHarness.start(TEXT, EditorInfo.IME_NULL);
        int defaultTextColor = keyboard.keyboardView().getKeyTextColor();
        File apk = ThemeApk.build(new File(app.mSkinDexPath, "red"), "com.example.theme.red",
                "key_text_color", "#ffff0000");
        ThemeInfo theme = new ThemeInfo();
        theme.setId(IdUtils.getDBId());
        theme.setPackageName("com.example.theme.red");
        theme.setFilePath(apk.getPath());
        ThemeDbOperator.insert(app, theme);
        KeyboardTheme.updateAvailableThemeArray(app);
        View before = KeyboardSwitcher.getInstance().getInputView();

        KeyboardSwitcher.getInstance().switchThemeById(theme.getId());

        assertNotSame("the input view is made again", before, KeyboardSwitcher.getInstance().getInputView());
        assertEquals(0xffff0000, keyboard.keyboardView().getKeyTextColor());

        ThemeInfo builtIn = ThemeDbOperator.querySelectedThemeById(app, 1);
        KeyboardSwitcher.getInstance().switchThemeById(builtIn.getId());
        assertEquals(defaultTextColor, keyboard.keyboardView().getKeyTextColor());
        assertEquals(app.getResources().getColor(R.color.keyboard_key_text_colorkey), defaultTextColor);
    }

    private static Key key(int code) {
        return keys(code).get(0);
    }

    private static List<Key> keys(int code) {
        List<Key> found = new ArrayList<>();
        for (Key key : KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard().getKeys()) {
            if (key.getCode() == code) {
                found.add(key);
            }
        }
        return found;
    }

    private static Bitmap draw(MainKeyboardView view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
    }
}
