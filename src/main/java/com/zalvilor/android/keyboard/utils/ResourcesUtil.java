/*
 * Loads the resources of an APK file that is not installed, then looks up drawables, colors,
 * strings and dimensions in it by name. Each lookup returns a fallback when the name is missing: a
 * transparent drawable or color, an empty string, or zero. getUnInstalledResource builds the
 * Resources object through reflection on AssetManager. The lookup helpers take that object plus
 * the package name whose resource table they search. getFontResource is separate and lists
 * drawables from the app's own R class.
 */
package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ixlefen.coolkey.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResourcesUtil {
    private final static String TAG = "SelfDefineTheme";


    /**
     * Builds a new AssetManager reflectively, points it at the APK path through addAssetPath, and
     * wraps it in a Resources object that reuses the host's display metrics and configuration, so
     * sizes and qualifiers resolve for the current screen. Each checked reflection failure is
     * printed and yields null, so callers must check the result before calling the lookup helpers.
     */
    public static Resources getUnInstalledResource(Context context, String pathName) {
        Resources res = null;
        try {
            Class<?> assetManagerClazz = Class.forName("android.content.res.AssetManager");
            Object assetManager = assetManagerClazz.newInstance();
            Method addAssetPath = assetManagerClazz.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, pathName);
            Class<Resources> resClazz = Resources.class;
            Resources hostRes = context.getResources();
            // The parameter types come from getClass() on the host's own objects, which must match
            // the public Resources(AssetManager, DisplayMetrics, Configuration) constructor.
            Constructor resConstructor = resClazz.getConstructor(assetManagerClazz, hostRes.getDisplayMetrics().getClass(), hostRes.getConfiguration().getClass());
            res = (Resources) resConstructor.newInstance(assetManager, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return res;
    }


    public static Drawable getDrawableFromRes(Resources resource, String resName, String packageName) {
        Drawable result = null;
        // getIdentifier returns 0 when no resource has that name, type and package, hence the test
        // for a positive id.
        int id = resource.getIdentifier(resName, "drawable", packageName);
        if (id > 0) {
            result = resource.getDrawable(id);
        } else {
            Log.w(TAG, "drawable res: " + resName + " does not exit");
            // A fully transparent drawable instead of null, so a missing image draws as nothing
            // without callers needing a null check.
            result = new ColorDrawable(Color.argb(0, 0, 0, 0));
        }
        return result;
    }

    public static int getColorIntFromRes(Resources resource, String packName, String color) {
        // Both branches overwrite -1; a missing color yields 0, which is fully transparent.
        int ret = -1;
        int id = resource.getIdentifier(color, "color", packName);
        if (id > 0) {
            ret = resource.getColor(id);
        } else {
            Log.w(TAG, "color res: " + color + " does not exit");
            ret = Color.argb(0, 0, 0, 0);
        }
        return ret;
    }



    /**
     * A missing string resource yields "", which callers must treat as "no font name".
     */
    public static String getFontStringFromRes(Resources resources, String resName, String packageName) {

        String fontName = "";
        int id = resources.getIdentifier(resName, "string", packageName);
        if (id > 0) {
            fontName = resources.getString(id);
        } else {
            Log.w(TAG, "font string res: " + resName + " does not exit");
        }
        return fontName;
    }


    /**
     * getDimension returns the value already converted to pixels using the display metrics the
     * Resources was built with; a missing name yields 0.
     */
    public static float getDimenFromRes(Resources resources, String resName, String packageName) {
        float ret = 0;
        int id = resources.getIdentifier(resName, "dimen", packageName);
        if (id > 0) {
            ret = resources.getDimension(id);
        } else {
            Log.w(TAG, "dimen string res: " + resName + " does not exit");
        }
        return ret;
    }

    /**
     * Eight drawable ids in a fixed order. A new array is built on each call, so a caller may
     * change its copy.
     */
    public static Integer[] getFontResource(){

        return new Integer[]{
                R.drawable.icon_font_roboto,
                R.drawable.icon_font_abel,
                R.drawable.icon_font_amatic_sc_regular,
                R.drawable.icon_font_cagliostro_regular,
                R.drawable.icon_font_dancingscript_regular,
                R.drawable.icon_font_dekko_regular,
                R.drawable.icon_font_indie_flower,
                R.drawable.icon_font_pacificos,
        };

    }
}
