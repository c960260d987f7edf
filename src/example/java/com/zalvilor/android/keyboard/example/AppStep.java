/*
 * Lists what the app's databases hold and then captures the settings screen. The steps run in this
 * order: read the app singleton, print every theme row and every sound row with a marker where the
 * select type is 1, then build and picture the settings activity.
 */
package com.zalvilor.android.keyboard.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/**
 * The app's start: Robolectric has created ImeApplication as Android does; this prints the themes
 * and sounds the start installed and which are selected, then opens the keyboard's settings screen.
 */
class AppStep {

    static void run() throws IOException {
        ImeApplication app = ImeApplication.getInstance();
        System.out.println("[app] " + app.getClass().getSimpleName() + " started, package " + app.getPackageName());
        for (ThemeInfo theme : ThemeDbOperator.queryList(app)) {
            System.out.println("[app] theme id=" + theme.getId() + " name=" + theme.getName()
                    + " package=" + theme.getPackageName() + (theme.getSelectType() == 1 ? "  <- selected" : ""));
        }
        for (SoundInfo sound : SoundDbOperator.queryList(app)) {
            System.out.println("[app] sound id=" + sound.getId() + " name=" + sound.getName()
                    + (sound.getSelectType() == 1 ? "  <- selected" : ""));
        }
        // The Robolectric setup() call runs the activity through create, start, resume and
        // visible, so its window has content when drawn.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File png = screenshot(settings.getWindow().getDecorView(), "app_settings.png");
        System.out.println("[app] keyboard settings screen: " + png);
    }

    private static File screenshot(View view, String name) throws IOException {
        // A view that has not been laid out reports width or height 0, and Bitmap.createBitmap
        // rejects a zero size. For that case this falls back to 1080 by 1920.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view is drawn as it stands, with no measure or layout pass first.
        view.draw(new Canvas(bitmap));
        return StartExample.save(bitmap, name);
    }
}
