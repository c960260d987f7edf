package com.zalvilor.android.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Switching the keyboard to a stored theme package, as the store and the menu do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SelfDefineThemeTest {

    @Test
    public void switchingToAStoredThemePackageLoadsItsColours() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        File apk = ThemeApk.build(new File(app.mSkinDexPath, "red"), "com.example.theme.red",
                "key_text_color", "#ffff0000",
                "emoji_top_ico_pressed", "#ff00ff00",
                "btn_menu_pack_up_background_color", "#ff0000ff");
        ThemeInfo theme = store(app, apk.getPath(), "com.example.theme.red");

        KeyboardSwitcher.getInstance().switchThemeById(theme.getId());

        assertEquals(theme.getId(), ThemeDbOperator.querySelectedTheme(app).getId());
        SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
        assertTrue(selfDefineTheme.mIsSelfEnable);
        ColorTheme colors = selfDefineTheme.getColorTheme();
        assertEquals(0xffff0000, colors.getKeyTextColor());
        assertEquals(0xff00ff00, colors.getEmojiTopIcoPressed());
        assertEquals(0xff0000ff, colors.getBtnMenuPackUpBackgroundColor());
        assertEquals("a colour the package lacks reads as transparent", 0, colors.getEmojiBottomBackground());
    }

    @Test
    public void aThemeWhoseFileIsGoneIsDeletedAndTheDefaultLookStays() {
        ImeApplication app = ImeApplication.getInstance();
        ThemeInfo theme = store(app, new File(app.mSkinDexPath, "gone.apk").getPath(), "com.example.theme.gone");

        KeyboardSwitcher.getInstance().switchThemeById(theme.getId());

        assertNull(ThemeDbOperator.querySelectedThemeById(app, theme.getId()));
        assertFalse(SelfDefineTheme.getInstance().mIsSelfEnable);
    }

    /** A downloaded theme row, as the store's afterDownload makes it. */
    private static ThemeInfo store(ImeApplication app, String filePath, String packageName) {
        ThemeInfo theme = new ThemeInfo();
        theme.setId(IdUtils.getDBId());
        theme.setName(packageName);
        theme.setPackageName(packageName);
        theme.setFilePath(filePath);
        ThemeDbOperator.insert(app, theme);
        KeyboardTheme.updateAvailableThemeArray(app);
        return theme;
    }
}
