package com.android.inputmethod.latin.utils;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Intents of the system's input method settings.
 */
public final class IntentUtils {
    private static final String EXTRA_INPUT_METHOD_ID = "input_method_id";
    private static final String INPUT_METHOD_SUBTYPE_SETTINGS =
            "android.settings.INPUT_METHOD_SUBTYPE_SETTINGS";

    private IntentUtils() {
        // This utility class is not publicly instantiable.
    }

    /**
     * The system's screen that chooses the languages (subtypes) of the input method
     * inputMethodId; flags above 0 are set on the intent.
     */
    public static Intent getInputLanguageSelectionIntent(final String inputMethodId,
            final int flagsForSubtypeSettings) {
        final Intent intent = new Intent(INPUT_METHOD_SUBTYPE_SETTINGS);
        if (!TextUtils.isEmpty(inputMethodId)) {
            intent.putExtra(EXTRA_INPUT_METHOD_ID, inputMethodId);
        }
        if (flagsForSubtypeSettings > 0) {
            intent.setFlags(flagsForSubtypeSettings);
        }
        return intent;
    }
}
