package com.zalvilor.android.keyboard.base;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.zalvilor.android.keyboard.db.DataBaseHelper;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as a new process starts it. Robolectric keeps the classes of one test for the next, so
 * the process-wide instances (database helper, theme, emoji and sound state) are dropped before
 * ImeApplication.onCreate runs, as they are in a new process.
 */
public class FreshProcessApplication extends ImeApplication {

    private static final Class<?>[] PROCESS_STATE = {DataBaseHelper.class, SelfDefineTheme.class,
            EmojiControl.class, CustomSoundManager.class, KeyboardTheme.class, KeyboardSwitcher.class};

    @Override
    public void onCreate() {
        clearProcessState();
        super.onCreate();
    }

    /** Starts the app again over the files the last run left, as after a reboot. */
    public static void restart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void clearProcessState() {
        try {
            for (Class<?> clazz : PROCESS_STATE) {
                for (Field field : clazz.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && !field.getType().isPrimitive() && field.getType() != String.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
