/*
 * Keeps one process-wide holder for the user-selected theme, whose parts are built from an
 * uninstalled theme package file. init() reads the row marked selected through ThemeDbOperator,
 * loads Resources from that row's file path, and builds the size, color, icon, drawable and
 * typeface sub-themes from them. Callers must run init() before using the getters, which return
 * null until a successful init. If the theme file is gone, the stale row is deleted instead.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.latin.common.FileUtils;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * 自定义主题
 */
public class SelfDefineTheme {

    private static final String TAG = SelfDefineTheme.class.getSimpleName();
    public boolean mIsSelfEnable = false;
    public boolean mIsSelfTypeFaceEnable = false;
    public int mThemeId = 0;
    private static SelfDefineTheme selfDefineTheme;
    private Resources mThemeApkResources;
    private Context mContext;
    private ThemeInfo mThemeInfo;

    private SizeTheme mSizeTheme;
    private ColorTheme mColorTheme;
    private IconTheme mIconTheme;
    private DrawableTheme mDrawableTheme;

    private TypefaceTheme mTypefaceTheme;

    private SelfDefineTheme() {
    }

    /**
     * Lazily creates the single instance on first call and hands back that same object on every
     * later call; nothing here guards concurrent first calls.
     */
    public static SelfDefineTheme getInstance() {
        if (selfDefineTheme == null) {
            selfDefineTheme = new SelfDefineTheme();
        }
        return selfDefineTheme;
    }

    public SizeTheme getSizeTheme() {
        return mSizeTheme;
    }

    public ColorTheme getColorTheme() {
        return mColorTheme;
    }

    public DrawableTheme getDrawableTheme() {
        return mDrawableTheme;
    }

    public IconTheme getIconTheme() {
        return mIconTheme;
    }

    public TypefaceTheme getTypefaceTheme() {
        return mTypefaceTheme;
    }

    /**
     * Returns true only when a selected row exists and its file is present, in which case both
     * enable flags are set. A failing call leaves flags and sub-themes from any earlier successful
     * call untouched.
     */
    public boolean init(Context context) {
        boolean select = false;
        mContext = context;
        mThemeInfo = ThemeDbOperator.querySelectedTheme(mContext);
        if (mThemeInfo != null) {
            mThemeId = mThemeInfo.getId();
            // A missing file deletes the row, so the next init finds no selected theme; mThemeId
            // still keeps the deleted id.
            if (!FileUtils.isFileExists(mThemeInfo.getFilePath())){
                ThemeDbOperator.deleteByThemeId(context,mThemeId);
            }else{
                // All five sub-themes share these Resources and the row's package name, so they
                // must be rebuilt together whenever the file changes.
                mThemeApkResources = ResourcesUtil.getUnInstalledResource(context, mThemeInfo.getFilePath());
                mColorTheme = new ColorTheme(mThemeApkResources, mThemeInfo.getPackageName());
                mSizeTheme = new SizeTheme(mContext, mThemeApkResources, mThemeInfo.getPackageName());
                mIconTheme = new IconTheme(mThemeApkResources, mThemeInfo.getPackageName());
                mDrawableTheme = new DrawableTheme(mThemeApkResources, mThemeInfo.getPackageName());
                mTypefaceTheme = new TypefaceTheme(mThemeApkResources, context, mThemeInfo.getPackageName());
                select = true;
                mIsSelfEnable = true;
                mIsSelfTypeFaceEnable = true;
            }
        }
        return select;
    }
}
