package com.android.inputmethod.latin;

import android.content.ComponentName;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * The keyboard's view of the system's InputMethodManager: this input method's id and its current
 * subtype. init must run before getInstance.
 */
public class RichInputMethodManager {

    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private Context mContext;
    private InputMethodManager mImm;

    private RichInputMethodManager() {
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    /**
     * Binds the shared instance to the application's InputMethodManager.
     */
    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The id the system gives this input method: its service's component name in short form,
     * such as "com.ixlefen.coolkey/com.android.inputmethod.latin.LatinIME".
     */
    public String getInputMethodIdOfThisIme() {
        return new ComponentName(mContext, LatinIME.class).flattenToShortString();
    }

    /**
     * The subtype the user chose for the current input method, or null when there is none.
     */
    public InputMethodSubtype getCurrentSubtype() {
        return mImm.getCurrentInputMethodSubtype();
    }
}
