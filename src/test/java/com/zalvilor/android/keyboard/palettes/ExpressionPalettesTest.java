package com.zalvilor.android.keyboard.palettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.ImeHarness;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ExpressionPalettesTest {

    @Test
    public void probe() {
        ImeHarness keyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        View input = keyboard.inputView;
        System.out.println("parent=" + input.getParent());
        if (input.getParent() != null) ((android.view.ViewGroup) input.getParent()).removeView(input);
        ((android.app.Activity) keyboard.editText.getContext()).addContentView(input, new android.view.ViewGroup.LayoutParams(-1, -2));
        keyboard.tap(Keyboard.CODE_EMOJI);
        shadowOf(Looper.getMainLooper()).idle();
        View palettes = KeyboardSwitcher.getInstance().getExpressionPalettes();
        System.out.println("attached=" + palettes.isAttachedToWindow() + " w=" + palettes.getWidth() + " h=" + palettes.getHeight());
        View page = palettes.findViewById(R.id.emoji_keyboard_pager).findViewWithTag(1);
        System.out.println("page=" + page + " " + (page == null ? "" : page.getWidth() + "x" + page.getHeight()));
    }
}
