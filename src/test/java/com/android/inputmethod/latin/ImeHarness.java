package com.android.inputmethod.latin;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.robolectric.Robolectric;

/**
 * LatinIME started as Android starts an input method, bound to an EditText of an activity: the
 * system creates the service, starts input on the editor's InputConnection and EditorInfo, and
 * shows the input view.
 */
public final class ImeHarness {

    public final LatinIME ime;
    public final EditText editText;
    public final View inputView;

    private ImeHarness(LatinIME ime, EditText editText, View inputView) {
        this.ime = ime;
        this.editText = editText;
        this.inputView = inputView;
    }

    /** Starts the keyboard on a new EditText with the given input type and IME options. */
    public static ImeHarness start(int inputType, int imeOptions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        activity.setContentView(editText);
        editText.requestFocus();

        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // The editor's side, as InputMethodManager fills it in before asking the view.
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = editText.getId();
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        InputMethod inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
        inputMethod.startInput(connection, editorInfo);
        View inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(editorInfo, false);
        return new ImeHarness(ime, editText, inputView);
    }

    public MainKeyboardView keyboardView() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    /** Taps the first key that sends the given code, as a finger does. */
    public void tap(int code) {
        MainKeyboardView view = keyboardView();
        for (Key key : view.getKeyboard().getKeys()) {
            if (key.getCode() == code) {
                float x = key.getBounds().exactCenterX();
                float y = key.getBounds().exactCenterY();
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key sends " + code);
    }

    /** Taps the letter keys of a word. */
    public void type(String letters) {
        for (int i = 0; i < letters.length(); i++) {
            tap(letters.charAt(i));
        }
    }

    public String text() {
        return editText.getText().toString();
    }
}
