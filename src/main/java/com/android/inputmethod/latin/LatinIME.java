package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;

import java.util.Locale;

/**
 * The input method service: it shows KeyboardSwitcher's input view and types what the keyboard
 * and the expression palettes send into the editor, with the key press sound and vibration the
 * settings ask for.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {

    private final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    private CustomSoundManager mSoundManager;
    private Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        RichInputMethodManager.init(this);
        KeyboardSwitcher.init(this);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSoundManager = CustomSoundManager.getVoiceManagerInstances(this);
        // Loads the sound pack chosen before this service started.
        final SoundInfo selectedSound = SoundDbOperator.querySelectedSound(this);
        if (selectedSound != null) {
            mSoundManager.switchSoundById(selectedSound.getId());
        }
        loadSettings();
    }

    /**
     * Hands the sound and vibration settings, as the settings screen left them, to the sound
     * manager.
     */
    private void loadSettings() {
        mSoundManager.onSettingsChanged(
                new SettingsValues(PreferenceManager.getDefaultSharedPreferences(this)));
    }

    @Override
    public View onCreateInputView() {
        return mKeyboardSwitcher.onCreateInputView();
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        loadSettings();
        mKeyboardSwitcher.hideExpressionPalettes();
        mKeyboardSwitcher.setKeyboard(mKeyboardSwitcher.getkeyboardId());
    }

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount,
            final boolean isSinglePointer) {
        if (mSoundManager.isSoundOn()) {
            mSoundManager.playSound(primaryCode);
        }
        mSoundManager.performHapticFeedback(mKeyboardSwitcher.getMainKeyboardView(), mVibrator);
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        // Nothing is held between a press and its release on this keyboard.
    }

    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y,
            final boolean isKeyRepeat) {
        switch (primaryCode) {
            case Keyboard.CODE_DELETE:
                deleteBeforeCursor();
                break;
            case Keyboard.CODE_ENTER:
                sendEnter();
                break;
            case Keyboard.CODE_EMOJI:
                mKeyboardSwitcher.showExpressionPalettes();
                break;
            case Keyboard.CODE_ALPHA_FROM_EMOJI:
                mKeyboardSwitcher.hideExpressionPalettes();
                break;
            default:
                onTextInput(new String(Character.toChars(primaryCode)));
                break;
        }
    }

    @Override
    public void onTextInput(final String text) {
        getCurrentInputConnection().commitText(text, 1);
    }

    /**
     * Deletes the selection, or else the character before the cursor (both halves of a
     * surrogate pair, such as an emoji).
     */
    private void deleteBeforeCursor() {
        final InputConnection ic = getCurrentInputConnection();
        if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.commitText("", 1);
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(before)) {
            return;
        }
        final int length = Character.charCount(
                Character.codePointBefore(before, before.length()));
        ic.deleteSurroundingText(length, 0);
    }

    /**
     * Performs the editor's action (such as done or search) when it has one, or types a new line.
     */
    private void sendEnter() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE
                && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            getCurrentInputConnection().performEditorAction(action);
        } else {
            onTextInput("\n");
        }
    }

    /**
     * True when the current subtype's language is written from right to left.
     */
    public boolean isRtlSubtype() {
        final InputMethodSubtype subtype = RichInputMethodManager.getInstance().getCurrentSubtype();
        if (subtype == null) {
            return false;
        }
        final Locale locale = new Locale(subtype.getLocale().split("_")[0]);
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
