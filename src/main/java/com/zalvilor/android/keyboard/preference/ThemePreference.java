/*
 * Seeds the theme database with the built-in themes from the default_theme resource array,
 * skipping any that are already stored, and then picks an initial theme. Packaged themes (id at
 * least THEME_PACKAGE_MIN_ID) are matched by package name, copied from assets, have only
 * preview.png unzipped and get a fresh id. Lower ids are matched by id and stored as given. Every
 * inserted theme gets select type 0; resource field 5 only marks which id to switch to. After the
 * loop the method saves the maximum id, refreshes the available theme list and may switch themes.
 */
package com.zalvilor.android.keyboard.preference;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.common.FileUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class ThemePreference {

  private static String TAG = ThemePreference.class.getSimpleName();

  public static void initDefaultTheme() {
    Context context = ImeApplication.getInstance();
    Resources resources = context.getResources();
    // Read before any insert, so the switch decision at the end reflects the selection from before
    // this run.
    ThemeInfo selectedTheme = ThemeDbOperator.querySelectedTheme(context);

    String[] internalThemes = resources.getStringArray(R.array.default_theme);

    int internalThemeMaxId = 0;
    // Set only by themes inserted in this run; a type-1 theme that is already stored hits continue
    // first and leaves this at 0.
    int initialTheme = 0;
    for (int i = 0; i < internalThemes.length; i++) {
      ThemeInfo themeInfo = new ThemeInfo();
      String item = internalThemes[i];
      int arrayId = resources.getIdentifier(item, "array", context.getPackageName());
      String[] stringArray = context.getResources().getStringArray(arrayId);

      String packageName = stringArray[3];
      int id = Integer.parseInt(stringArray[0]);
      String fileName = stringArray[6];
      String filePath = ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + ".apk";
      if (id >= KeyboardTheme.THEME_PACKAGE_MIN_ID) {
        ThemeInfo storedTheme = ThemeDbOperator.queryThemeByPackageName(context, packageName);
        if (storedTheme != null) {
          continue;
        } else {
          id = IdUtils.getDBId();
          if (internalThemeMaxId <= id) {
            internalThemeMaxId = id;
          }
          FileUtils.copyFileFromAssets(context, "skin" + File.separator + fileName + ".apk", filePath);
          try {
            // A failed unzip is only logged, and the theme is still inserted without a preview
            // path; its file path stays the copied apk itself.
            int unzippedCount = FileUtils.unZipSomeFile(filePath, ImeApplication.getInstance().mSkinDexPath + File.separator + fileName,
                new String[]{"preview.png"});
            if (unzippedCount > 0) {
              themeInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + File.separator + "preview.png");
            }
          } catch (IOException e) {
            DebugLog.loge(TAG, "up zip elected file " + fileName, e);
          }
          themeInfo.setId(id);
          themeInfo.setName(stringArray[1]);
          themeInfo.setFilePath(filePath);
          themeInfo.setPackageName(packageName);
          themeInfo.setSelectType(0);
          themeInfo.setFileName(fileName);
        }
      } else {
        ThemeInfo storedTheme = ThemeDbOperator.queryThemeById(context, id);
        if (storedTheme != null) {
          continue;
        }
        themeInfo.setId(id);
        themeInfo.setName(stringArray[1]);
        themeInfo.setFilePath(stringArray[2]);
        themeInfo.setPackageName(stringArray[3]);
        themeInfo.setPreviewFilePath(stringArray[4]);
        themeInfo.setSelectType(0);
      }

      ThemeDbOperator.insert(context, themeInfo);
      // If several inserted themes are marked 1, the last one in the array wins.
      int type = Integer.parseInt(stringArray[5]);
      if (type == 1) {
        initialTheme = id;
      }
    }

    // Unlike the sound init, the stored maximum is left untouched when this run inserted no
    // packaged theme.
    if (internalThemeMaxId > 0) {
      SharedPreferencesUtils.put(SharedPreferencesUtils.INTERNAL_THEME_ID_MAX, internalThemeMaxId);
    }
    KeyboardTheme.updateAvailableThemeArray(context);
    // 根据最后一次选择主题id
    if ((initialTheme > 0)
        && (selectedTheme == null || "com.zalvilor.theme.coldlight".equals(selectedTheme.getPackageName()))) {

      // The switch happens only if this run inserted a type-1 theme and either nothing was
      // selected before or the previous selection had the coldlight package name.
      KeyboardSwitcher.getInstance().switchThemeById(initialTheme);
    }

  }
}
