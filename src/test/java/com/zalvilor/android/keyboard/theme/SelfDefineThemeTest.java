/*
 * Checks KeyboardSwitcher.switchThemeById on theme rows that store writes and registers. A row
 * whose path names no file is removed from the database, and the self-defined look stays off. On
 * an xhdpi screen, a built package gives a space bar icon width ratio of exactly 1.
 * FreshProcessApplication gives each test freshly built singletons.
 */
package com.zalvilor.android.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
 * Switching the keyboard to a stored theme package: one whose file is gone, and the sizes one
 * gives on a dense screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class SelfDefineThemeTest {

    @Test
    public void aThemeWhoseFileIsGoneIsDeletedAndTheDefaultLookStays() {
        ImeApplication app = ImeApplication.getInstance();
        // gone.apk is never written, so the row's path names no file.
        ThemeInfo theme = store(app, new File(app.mSkinDexPath, "gone.apk").getPath(), "com.example.theme.gone");

        KeyboardSwitcher.getInstance().switchThemeById(theme.getId());

        assertNull(ThemeDbOperator.queryThemeById(app, theme.getId()));
        // The self-defined theme stays disabled, so the default look remains.
        assertFalse(SelfDefineTheme.getInstance().mIsSelfEnable);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aThemePackageGivesTheSpaceBarIconRatioUnscaledOnADenseScreen() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        File apk = ThemeApk.build(new File(app.mSkinDexPath, "dense"), "com.example.theme.dense");
        KeyboardSwitcher.getInstance().switchThemeById(store(app, apk.getPath(), "com.example.theme.dense").getId());

        // A delta of 0: the ratio must be exactly 1, not scaled by the screen's density.
        assertEquals(1f, SelfDefineTheme.getInstance().getSizeTheme().getSpaceBarIconWidthRatio(), 0f);
    }

    /** A downloaded theme row, as the store's afterDownload makes it. */
    private static ThemeInfo store(ImeApplication app, String filePath, String packageName) {
        ThemeInfo theme = new ThemeInfo();
        theme.setId(IdUtils.getDBId());
        theme.setName(packageName);
        theme.setPackageName(packageName);
        theme.setFilePath(filePath);
        ThemeDbOperator.insert(app, theme);
        // The available themes are refreshed after the insert, so the switch can find the new row.
        KeyboardTheme.updateAvailableThemeArray(app);
        return theme;
    }
}
