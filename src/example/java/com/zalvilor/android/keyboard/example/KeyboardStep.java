package com.zalvilor.android.keyboard.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The keyboard: Android starts LatinIME, binds it to an EditText of an activity (the editor's
 * InputConnection and EditorInfo) and shows its input view; a word is typed with key taps.
 * Later steps reach the running keyboard through the returned LatinIME, KeyboardSwitcher.getInstance()
 * (input view, keyboard view, palettes, menu) and {@link #tap(int)}.
 */
class KeyboardStep {

    static LatinIME run() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        activity.setContentView(editText);
        editText.requestFocus();

        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // The editor's side, as InputMethodManager fills it in before asking the view.
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = editText.getId();
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        View inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(editorInfo, false);
        System.out.println("[keyboard] LatinIME started and bound to an EditText of "
                + activity.getClass().getSimpleName());

        for (char letter : "hello".toCharArray()) {
            tap(letter);
        }
        tap(Keyboard.CODE_SPACE);
        for (char letter : "worle".toCharArray()) {
            tap(letter);
        }
        tap(Keyboard.CODE_DELETE);
        tap('d');
        System.out.println("[keyboard] typed \"hello worle\", delete, \"d\": the EditText holds \""
                + editText.getText() + "\"");
        System.out.println("[keyboard] input view: " + screenshot(inputView, "keyboard.png"));
        return ime;
    }

    /** Taps the first key of the letter keyboard that sends the given code. */
    static void tap(int code) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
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
        throw new IllegalArgumentException("no key sends " + code);
    }

    /** Lays a view of the keyboard out at the screen's width and writes it to target/screens. */
    static File screenshot(View view, String name) throws IOException {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
