package com.zalvilor.android.keyboard.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.ImeHarness;
import com.android.inputmethod.latin.LatinIME;

import java.io.File;
import java.io.IOException;

/**
 * The keyboard: Android starts LatinIME, binds it to an EditText of an activity (the editor's
 * InputConnection and EditorInfo) and shows its input view; a word is typed with key taps.
 * Later steps reach the running keyboard through the returned LatinIME, KeyboardSwitcher.getInstance()
 * (input view, keyboard view, palettes, menu) and {@link #tap(int)}. The binding is the tests'
 * ImeHarness, as the start compiles src/test with the example.
 */
class KeyboardStep {

    private static ImeHarness sHarness;

    static LatinIME run() throws IOException {
        sHarness = ImeHarness.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        System.out.println("[keyboard] LatinIME started and bound to an EditText of an Activity");

        sHarness.type("hello");
        tap(Keyboard.CODE_SPACE);
        sHarness.type("worle");
        tap(Keyboard.CODE_DELETE);
        tap('d');
        System.out.println("[keyboard] typed \"hello worle\", delete, \"d\": the EditText holds \""
                + sHarness.text() + "\"");
        System.out.println("[keyboard] input view: " + screenshot(sHarness.inputView, "keyboard.png"));
        return sHarness.ime;
    }

    /** Taps the first key of the letter keyboard that sends the given code. */
    static void tap(int code) {
        sHarness.tap(code);
    }

    /** Lays a view of the keyboard out at the screen's width and writes it to target/screens. */
    static File screenshot(View view, String name) throws IOException {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return StartExample.save(bitmap, name);
    }
}
