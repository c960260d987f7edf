/*
 * Tests of LatinIME through ImeHarness. Each test starts the service on a new EditText and taps
 * keys by code with real touch events, then checks the editor's text, the editor action, the
 * SoundPool and Vibrator shadows, or the subtype direction. When a preference changes after the
 * start, onStartInputView is called again before the next tap, so the service reads the settings
 * anew.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.Keyboard;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The keyboard service as Android runs it: typing into an editor, key sounds and vibration, and
 * the direction of its subtype.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class LatinIMETest {

    /**
     * Multi-line, so Enter inserts a newline, which the first test expects in its result.
     */
    private static final int MULTI_LINE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    @Test
    public void tappingLettersSpaceDeleteAndEnterEditsTheEditor() {
        ImeHarness keyboard = ImeHarness.start(MULTI_LINE, EditorInfo.IME_NULL);

        // Trace: "hi", a space, then "yoi"; delete drops the "i", leaving "hi yo". Then "u", Enter
        // and "ok" follow, giving "hi you\nok".
        keyboard.type("hi");
        keyboard.tap(Keyboard.CODE_SPACE);
        keyboard.type("yoi");
        keyboard.tap(Keyboard.CODE_DELETE);
        keyboard.type("u");
        keyboard.tap(Keyboard.CODE_ENTER);
        keyboard.type("ok");

        assertEquals("hi you\nok", keyboard.text());
    }

    @Test
    public void deleteTakesTheSelectionOrTheWholeCharacterBeforeTheCursor() {
        ImeHarness keyboard = ImeHarness.start(MULTI_LINE, EditorInfo.IME_NULL);
        // onTextInput commits text straight to the editor. The emoji is a surrogate pair, so it is
        // two Java chars.
        keyboard.ime.onTextInput("ab\uD83D\uDE00");

        // One delete must remove both chars of the pair, leaving "ab".
        keyboard.tap(Keyboard.CODE_DELETE);
        assertEquals("an emoji goes as one character", "ab", keyboard.text());

        // With chars 0 to 2 selected, delete removes the selection rather than the char before the
        // cursor.
        keyboard.editText.setSelection(0, 2);
        keyboard.tap(Keyboard.CODE_DELETE);
        assertEquals("", keyboard.text());

        // Delete on an empty editor leaves it empty and must not throw.
        keyboard.tap(Keyboard.CODE_DELETE);
        assertEquals("nothing to delete", "", keyboard.text());
    }

    @Test
    public void enterPerformsTheEditorsActionWhenItHasOne() {
        // A single-line field with IME_ACTION_SEARCH: Enter should call the editor's action
        // listener with that action and insert nothing.
        ImeHarness keyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        // A one-element array, so the lambda can write the action it receives.
        final int[] action = {EditorInfo.IME_NULL};
        keyboard.editText.setOnEditorActionListener((view, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        keyboard.type("go");
        keyboard.tap(Keyboard.CODE_ENTER);

        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("go", keyboard.text());
    }

    @Test
    public void aKeyPressPlaysTheChosenSoundPackOnlyWhenSoundIsOnAndNotOnceTheDefaultIsChosen() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        // Builds a sound pack directory with four small files; only their paths are checked,
        // through the SoundPool shadow.
        File pack = new File(app.mSoundDexPath, "click");
        pack.mkdirs();
        for (String name : new String[]{"voice_writer", "voice_delete", "voice_enter", "voice_space"}) {
            Files.write(new File(pack, name + ".ogg").toPath(), new byte[]{'O', 'g', 'g', 'S'});
        }
        SoundInfo sound = new SoundInfo();
        sound.setId(IdUtils.getDBId());
        sound.setName("click");
        sound.setFilePath(pack.getPath());
        SoundDbOperator.insert(app, sound);
        // Chosen in an earlier run: the row is selected, the pack is not loaded yet.
        SoundDbOperator.setSelected(app, sound.getId());
        // Sound is off when the keyboard starts, so a tap must play nothing from the pack.
        prefs().edit().putBoolean("sound_on", false).commit();

        ImeHarness keyboard = ImeHarness.start(MULTI_LINE, EditorInfo.IME_NULL);
        ShadowSoundPool pool = shadowOf(soundPool());
        keyboard.tap('a');
        assertFalse(pool.wasPathPlayed(pack.getPath() + "/voice_writer.ogg"));

        prefs().edit().putBoolean("sound_on", true).commit();
        // Runs onStartInputView again with the current EditorInfo, so the service reads sound_on
        // anew.
        keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), false);
        keyboard.tap('a');
        keyboard.tap(Keyboard.CODE_DELETE);
        // A letter plays the writer sound and delete plays the delete sound, each from the pack's
        // directory.
        assertTrue(pool.wasPathPlayed(pack.getPath() + "/voice_writer.ogg"));
        assertTrue(pool.wasPathPlayed(pack.getPath() + "/voice_delete.ogg"));

        // The default (id 0, as the menu and the store choose it) plays the system's key effects.
        CustomSoundManager.getVoiceManagerInstances(app).switchSoundById(CustomSoundManager.SOUND_ID_COLORKEY_DEFAULT);
        // clearPlayed makes the next check see only what plays after the switch.
        pool.clearPlayed();
        keyboard.tap('a');
        assertFalse(pool.wasPathPlayed(pack.getPath() + "/voice_writer.ogg"));
        // Switching to the default keeps the default row selected in the database.
        assertEquals("the default row stays", CustomSoundManager.SOUND_ID_COLORKEY_DEFAULT,
                SoundDbOperator.querySelectedSound(app).getId());
    }

    @Test
    public void aKeyPressVibratesOnlyWhenVibrationIsOn() {
        // The duration is stored as the string "40", the form a list preference stores.
        prefs().edit().putBoolean("vibrate_on", false).putString("pref_vibration_duration_settings", "40").commit();
        ImeHarness keyboard = ImeHarness.start(MULTI_LINE, EditorInfo.IME_NULL);
        Vibrator vibrator = (Vibrator) keyboard.ime.getSystemService(Context.VIBRATOR_SERVICE);
        keyboard.tap('a');
        assertFalse(shadowOf(vibrator).isVibrating());

        prefs().edit().putBoolean("vibrate_on", true).commit();
        keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), false);
        keyboard.tap('a');
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration lasts the 40 milliseconds read from the preference.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aRightToLeftSubtypeIsRtl() {
        ImeHarness keyboard = ImeHarness.start(MULTI_LINE, EditorInfo.IME_NULL);
        InputMethodManager imm = (InputMethodManager) keyboard.ime.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The shadow sets the current subtype. isRtlSubtype follows it on each call, so changing
        // the locale flips the result.
        shadowOf(imm).setCurrentInputMethodSubtype(subtype("ar"));
        assertTrue(keyboard.ime.isRtlSubtype());
        shadowOf(imm).setCurrentInputMethodSubtype(subtype("en_US"));
        assertFalse(keyboard.ime.isRtlSubtype());
    }

    /**
     * Only the locale and the "keyboard" mode are set on the subtype.
     */
    private static InputMethodSubtype subtype(String locale) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(locale)
                .setSubtypeMode("keyboard").build();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
    }

    /**
     * Reads the private mSoundPool field of the CustomSoundManager instance by reflection, to
     * reach its shadow. This breaks if the field is renamed.
     */
    private static SoundPool soundPool() throws ReflectiveOperationException {
        Field field = CustomSoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance()));
    }
}
