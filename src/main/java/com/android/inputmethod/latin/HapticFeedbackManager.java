package com.android.inputmethod.latin;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.zalvilor.android.keyboard.sound.CustomSoundManager;

/**
 * Gives the keyboard's other views (such as the menu) the same vibration as a key press: it
 * follows the vibration setting that LatinIME hands to CustomSoundManager.
 */
public final class HapticFeedbackManager {

    private static final HapticFeedbackManager sInstance = new HapticFeedbackManager();

    private HapticFeedbackManager() {
    }

    public static HapticFeedbackManager getInstance() {
        return sInstance;
    }

    /**
     * Vibrates for a tap on the given view when vibration is on.
     */
    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn) {
        final Context context = viewToPerformHapticFeedbackOn.getContext();
        CustomSoundManager.getVoiceManagerInstances(context).performHapticFeedback(
                viewToPerformHapticFeedbackOn,
                (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }
}
