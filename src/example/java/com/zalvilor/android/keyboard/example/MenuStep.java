package com.zalvilor.android.keyboard.example;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.settingmenu.shortcut.ShortCutBean;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;

/**
 * The keyboard's menu, in the keyboard that KeyboardStep started: the menu button on the strip
 * opens it; each entry opens its page (themes, emoji, sounds, fonts, shortcuts, layout), and "More"
 * opens the store. Each is written to target/screens/menu_*.png.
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
        if (menu.findViewById(R.id.layout_common_menu).getVisibility() != View.VISIBLE) {
            System.out.println("[menu] (the Layout entry shows only while KeyboardSwitcher.getIsSplitLayout()"
                    + " is true; its page is opened here all the same)");
        }
        openPage(menu, R.id.layout_common_menu, "keyboard layouts", "menu_layout.png");

        tap(menu, R.id.more_common_menu);
        Intent store = Shadows.shadowOf(ImeApplication.getInstance()).getNextStartedActivity();
        System.out.println("[menu] More started " + store.getComponent().getShortClassName()
                + " with type " + store.getIntExtra("type", 0) + " (its drawer open)");

        tap(menu, R.id.switch_common_menu);
        System.out.println("[menu] Close hid the menu (showing: " + menu.isShowing() + "): "
                + KeyboardStep.screenshot(inputView, "menu_closed.png"));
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
