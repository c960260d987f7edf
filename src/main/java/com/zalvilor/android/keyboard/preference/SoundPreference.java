/*
 * Registers each built-in sound listed in the default_sound resource array in the sound database.
 * Each entry names a further string array whose fields describe one sound. Ids of 1000 or more
 * mark packaged sounds: they are copied from assets, partly unzipped and given a fresh database
 * id. Lower ids are stored as given. A sound with select type 1 is switched to right after its
 * insert, and the largest fresh id is saved to shared preferences at the end. No existing record
 * is checked before inserting.
 */
package com.zalvilor.android.keyboard.preference;

import android.content.Context;
import android.content.res.Resources;

import com.android.inputmethod.latin.common.FileUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class SoundPreference {

    private static String TAG = SoundPreference.class.getSimpleName();

    public static void initDefaultSound() {

        Context context = ImeApplication.getInstance();
        Resources resources = context.getResources();
        String[] internalSounds = resources.getStringArray(R.array.default_sound);
        // Stays 0 when no packaged sound gets an id, and 0 is still written at the end.
        int internalSoundMaxId = 0;

        for (int i = 0; i < internalSounds.length; i++) {
            SoundInfo soundInfo = new SoundInfo();
            String item = internalSounds[i];
            int arrayId = resources.getIdentifier(item, "array", context.getPackageName());
            String[] stringArray = context.getResources().getStringArray(arrayId);

            // Field positions are 0 id, 1 name, 2 file path, 3 package name, 4 preview path, 5
            // select type and 6 file name; parseInt throws on a non-numeric id or type.
            int id = Integer.parseInt(stringArray[0]);
            String fileName = stringArray[6];
            String filePath = ImeApplication.getInstance().mSoundDexPath + File.separator + fileName + ".apk";
            // The resource id is replaced by IdUtils.getDBId(), so the id that is stored and later
            // passed to switchSoundById is the new one.
            if (id >= 1000) {
                id = IdUtils.getDBId();
                if (internalSoundMaxId <= id) {
                    internalSoundMaxId = id;
                }
                // The apk is copied out of the assets sound folder first; only .ogg files and
                // preview.png are then extracted into a folder named after the file.
                FileUtils.copyFileFromAssets(context, "sound" + File.separator + fileName + ".apk", filePath);

                try {
                    int unzippedCount = FileUtils.unZipSomeFile(filePath, ImeApplication.getInstance().mSoundDexPath + File.separator + fileName,
                            new String[]{".ogg", "preview.png"});
                    // Skip sounds whose package did not unpack enough files
                    if (unzippedCount <= CustomSoundManager.SOUND_DEFAULT_NUMBER) {
                        continue;
                    }
                    soundInfo.setPreviewFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + fileName + File.separator + "preview.png");
                    soundInfo.setFilePath(ImeApplication.getInstance().mSoundDexPath + File.separator + fileName);
                } catch (IOException e) {
                    // A failed unzip logs and skips the entry, so nothing is inserted for it, but
                    // the id it already drew still counts toward the maximum.
                    DebugLog.loge(TAG, "up zip elected file " + fileName, e);
                    continue;
                }
                soundInfo.setId(id);
                soundInfo.setName(stringArray[1]);
                soundInfo.setPackageName(stringArray[3]);
                soundInfo.setSelectType(Integer.parseInt(stringArray[5]));
                soundInfo.setFileName(fileName);
            } else {
                // Sounds below id 1000 take their paths straight from the array, and their file
                // name is left unset.
                soundInfo.setId(id);
                soundInfo.setName(stringArray[1]);
                soundInfo.setFilePath(stringArray[2]);
                soundInfo.setPackageName(stringArray[3]);
                soundInfo.setPreviewFilePath(stringArray[4]);
                soundInfo.setSelectType(Integer.parseInt(stringArray[5]));
            }
            SoundDbOperator.insert(context, soundInfo);

            if (soundInfo.getSelectType() == 1) {
                CustomSoundManager.getVoiceManagerInstances(ImeApplication.getInstance()).switchSoundById(id);
            }

        }
        // Written even when it is 0.
        SharedPreferencesUtils.put(SharedPreferencesUtils.INTERNAL_SOUND_ID_MAX, internalSoundMaxId);
    }
}
