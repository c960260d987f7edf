package com.zalvilor.android.keyboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.PalettesCategory;

import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * The expression palettes of the running keyboard (KeyboardStep): the emoji key opens them; the
 * emoji, emoticon and emoji art palettes each type one item into the editor and are shown in a
 * screenshot; ABC brings the letters back.
 */
class PalettesStep {

    static void run() throws IOException {
        show();
        KeyboardStep.tap(Keyboard.CODE_EMOJI);
        idle();
        System.out.println("[palettes] the emoji key opened the palettes");

        tab(PalettesCategory.EMOJI);
        layout();
        View emoji = palettes().findViewById(R.id.emoji_keyboard_pager).findViewWithTag(1);
        ((RecyclerView) emoji).getChildAt(0).performClick();
        System.out.println("[palettes] emoji: tapped the first face, the editor holds \"" + text() + "\"");
        System.out.println("[palettes] emoji palette: " + screenshot("palettes_emoji.png"));

        tab(PalettesCategory.EMOTICON);
        layout();
        View emoticons = palettes().findViewById(R.id.palettesview_middle_viewpager).findViewWithTag(1);
        ((RecyclerView) emoticons.findViewById(R.id.emoticon_list)).getChildAt(0)
                .findViewById(R.id.emoticon_item).performClick();
        System.out.println("[palettes] emoticon: tapped the first one, the editor holds \"" + text() + "\"");
        System.out.println("[palettes] emoticon palette: " + screenshot("palettes_emoticon.png"));

        tab(PalettesCategory.LOVEYOU);
        layout();
        ViewGroup art = palettes().findViewById(R.id.emojiart_keyboard_pager).findViewWithTag(1)
                .findViewById(R.id.emojiart_waterfall);
        art.getChildAt(1).findViewById(R.id.tv_emoji_art).performClick();
        System.out.println("[palettes] emoji art: tapped the second page, the editor holds \""
                + text().replace("\n", "\\n") + "\"");
        System.out.println("[palettes] emoji art palette: " + screenshot("palettes_emojiart.png"));

        tab(PalettesCategory.ALPHABET);
        System.out.println("[palettes] ABC: the letters are "
                + (palettes().getVisibility() == View.VISIBLE ? "still hidden" : "back"));
    }

    static View palettes() {
        return KeyboardSwitcher.getInstance().getExpressionPalettes();
    }

    /** Taps a tab of the palettes' tab bar. */
    static void tab(int category) {
        ((ViewGroup) palettes().findViewById(R.id.palettes_action_bar)).getChildAt(category).performClick();
        idle();
    }

    /**
     * Shows the input view in a window, as the input method's window does on a device (that window
     * can't be shown here): the palettes' pagers make their pages only in a window.
     */
    static void show() {
        View input = KeyboardSwitcher.getInstance().getInputView();
        if (!input.isAttachedToWindow()) {
            ((ViewGroup) input.getParent()).removeView(input);
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(input);
            idle();
        }
    }

    /** Lets the window lay the input view out, so pages and grids make their items. */
    static void layout() {
        KeyboardSwitcher.getInstance().getInputView().requestLayout();
        idle();
    }

    static String screenshot(String name) throws IOException {
        return KeyboardStep.screenshot(KeyboardSwitcher.getInstance().getInputView(), name).getPath();
    }

    /** The editor's text before the cursor. */
    static String text() {
        CharSequence text = KeyboardSwitcher.getInstance().getLatinIME().getCurrentInputConnection()
                .getTextBeforeCursor(1000, 0);
        return text == null ? "" : text.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
