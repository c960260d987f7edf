/*
 * Checks that the package declares exactly one service answering the android.view.InputMethod
 * intent, with one subtype, and that RichInputMethodManager reports that service's id. Then,
 * through the InputMethodManager shadow and the secure DEFAULT_INPUT_METHOD setting, it checks how
 * UncachedInputMethodManagerUtils answers whether this keyboard is enabled and current.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * How the system finds the keyboard service, and how the store asks whether it is enabled and
 * current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class UncachedInputMethodManagerUtilsTest {

    @Test
    public void theSystemFindsTheServiceAndTellsWhetherItIsEnabledAndCurrent() throws Exception {
        Context app = ImeApplication.getInstance();
        // GET_META_DATA is needed so that InputMethodInfo can read the service's input-method
        // metadata, where the subtype count comes from.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        InputMethodInfo info = new InputMethodInfo(app, services.get(0));
        assertEquals(1, info.getSubtypeCount());
        // init must run before getInstance.
        RichInputMethodManager.init(app);
        assertEquals(info.getId(), RichInputMethodManager.getInstance().getInputMethodIdOfThisIme());

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Listed but not enabled, and not set as default, so both answers are false.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        assertFalse(UncachedInputMethodManagerUtils.isThisImeEnabled(app, imm));
        assertFalse(UncachedInputMethodManagerUtils.isThisImeCurrent(app, imm));

        // The enabled list and the default setting are both set before asserting; the test does
        // not separate which answer depends on which.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
        assertTrue(UncachedInputMethodManagerUtils.isThisImeEnabled(app, imm));
        assertTrue(UncachedInputMethodManagerUtils.isThisImeCurrent(app, imm));
    }
}
