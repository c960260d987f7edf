package com.zalvilor.android.keyboard.example;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.settingmenu.shortcut.ShortCutBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;

/**
 * The keyboard's menu, in the keyboard that KeyboardStep started: the menu button on the strip
 * opens it; each entry opens its page (themes, emoji, sounds, fonts, shortcuts), and "More" opens
 * the store. Turned sideways, the screen offers the split layout: the Layout entry's Split splits
 * the keys. Each is written to target/screens/menu_*.png.
 */
class MenuStep {

    /** Taps on the menu closer together than this count as one (ViewUtils.isFastDoubleClick). */
    private static final long DOUBLE_TAP_GUARD_MS = 510;

    static void run() throws IOException, InterruptedException {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        View inputView = switcher.getInputView();
        inputView.findViewById(R.id.menu_button).performClick();
        settle();
        CommonMenu menu = switcher.getCommonMenu();
        System.out.println("[menu] the strip's menu button opened the menu: "
                + KeyboardStep.screenshot(inputView, "menu.png"));

        openPage(menu, R.id.theme_common_menu, "themes", "menu_themes.png");
        openPage(menu, R.id.emoji_common_menu, "emoji sets", "menu_emoji.png");
        openPage(menu, R.id.sound_common_menu, "sounds", "menu_sounds.png");
        openPage(menu, R.id.coolfont_common_menu, "fonts", "menu_fonts.png");
        openPage(menu, R.id.shortcut_common_menu, "shortcut suggestions", "menu_shortcuts.png");
        System.out.println("[menu] upright, the screen offers no split layout: the Layout entry is "
                + (menu.findViewById(R.id.layout_common_menu).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        tap(menu, R.id.more_common_menu);
        Intent store = Shadows.shadowOf(ImeApplication.getInstance()).getNextStartedActivity();
        System.out.println("[menu] More started " + store.getComponent().getShortClassName()
                + " with type " + store.getIntExtra("type", 0) + " (its drawer open)");

        tap(menu, R.id.switch_common_menu);
        System.out.println("[menu] Close hid the menu (showing: " + menu.isShowing() + "): "
                + KeyboardStep.screenshot(inputView, "menu_closed.png"));

        // The screen turns sideways: the system makes the input view again, on a wide screen.
        menu = turn("+land");
        menu.getRootView().findViewById(R.id.menu_button).performClick();
        settle();
        System.out.println("[menu] turned sideways, the menu shows the Layout entry: "
                + (menu.findViewById(R.id.layout_common_menu).getVisibility() == View.VISIBLE));
        tap(menu, R.id.layout_common_menu);
        View page = ((ViewGroup) menu.findViewById(R.id.common_menu_secondlevel)).getChildAt(0);
        System.out.println("[menu] keyboard layouts: "
                + KeyboardStep.screenshot(switcher.getInputView(), "menu_layout.png"));
        page.findViewById(R.id.menu_layout_split).performClick();
        settle();
        System.out.println("[menu] Split laid the keys out in two halves: "
                + KeyboardStep.screenshot(switcher.getInputView(), "menu_layout_split.png"));
        turn("+port");
        System.out.println("[menu] turned upright again, the keys are whole: "
                + KeyboardStep.screenshot(switcher.getInputView(), "menu_layout_upright.png"));
    }

    /** Turns the screen as a device does; the system makes the keyboard's input view again. */
    private static CommonMenu turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        LatinIME ime = KeyboardSwitcher.getInstance().getLatinIME();
        ime.setInputView(ime.onCreateInputView());
        return KeyboardSwitcher.getInstance().getCommonMenu();
    }

    /** Taps an entry, prints what its page lists, writes its screenshot and goes back. */
    private static void openPage(CommonMenu menu, int entry, String what, String png)
            throws IOException, InterruptedException {
        tap(menu, entry);
        View page = ((ViewGroup) menu.findViewById(R.id.common_menu_secondlevel)).getChildAt(0);
        StringBuilder items = new StringBuilder();
        View grid = page.findViewById(R.id.menu_theme);
        View list = page.findViewById(R.id.listView_shortcut);
        if (grid != null || list != null) {
            Adapter adapter = ((AdapterView<?>) (grid != null ? grid : list)).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                items.append(i == 0 ? ": " : ", ").append(item instanceof BaseInfo
                        ? ((BaseInfo) item).getName() : describeShortcut(item));
            }
        }
        System.out.println("[menu] " + what + items + "  "
                + KeyboardStep.screenshot(KeyboardSwitcher.getInstance().getInputView(), png));
        tap(menu, R.id.back_item_common_menu);
    }

    private static String describeShortcut(Object item) {
        ShortCutBean bean = (ShortCutBean) item;
        return bean.getShortCut() + " -> " + bean.getWord();
    }

    /** Taps a view of the menu as a finger does, once the menu's double-tap guard has passed. */
    private static void tap(CommonMenu menu, int id) throws InterruptedException {
        Thread.sleep(DOUBLE_TAP_GUARD_MS);
        menu.findViewById(id).performClick();
        settle();
    }

    /** Lets the menu's slides run to their end. */
    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
