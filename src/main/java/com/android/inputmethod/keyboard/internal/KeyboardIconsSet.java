package com.android.inputmethod.keyboard.internal;

import com.ixlefen.coolkey.R;

import java.util.HashMap;

/**
 * Maps the keyboard's icon names to their drawable resources.
 */
public class KeyboardIconsSet {

    public static final String NAME_DELETE_KEY = "delete_key";

    /**
     * Resource id returned for a name that has no icon.
     */
    private static final int ICON_UNDEFINED = 0;

    private final HashMap<String, Integer> mIconResourceIds = new HashMap<>();

    public KeyboardIconsSet() {
        mIconResourceIds.put(NAME_DELETE_KEY, R.drawable.sym_keyboard_delete);
    }

    /**
     * Returns the drawable resource of the named icon, or 0 when the set has none by that name.
     */
    public int getIconResourceId(final String name) {
        final Integer resId = mIconResourceIds.get(name);
        return resId == null ? ICON_UNDEFINED : resId;
    }
}
