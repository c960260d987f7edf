package com.zalvilor.android.keyboard.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.android.inputmethod.latin.LatinIME;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Switching the key sound, as the store and the keyboard menu do, and what the keyboard plays
 * after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class CustomSoundManagerTest {

    private static final int SPACE = 32;

    @Test
    public void aSoundFolderSurvivesARestartAndIdZeroUsesTheSystemKeyEffects() throws Exception {
        ImeApplication app = ImeApplication.getInstance();
        File folder = new File(app.mSoundDexPath, "click");
        folder.mkdirs();
        for (String name : new String[]{"voice_writer", "voice_delete", "voice_enter", "voice_space"}) {
            Files.write(new File(folder, name + ".ogg").toPath(), new byte[]{'O', 'g', 'g', 'S'});
        }
        String space = folder.getPath() + "/voice_space.ogg";
        SoundInfo click = new SoundInfo();
        click.setId(IdUtils.getDBId());
        click.setName("click");
        click.setFilePath(folder.getPath());
        SoundDbOperator.insert(app, click);
        CustomSoundManager.getVoiceManagerInstances(app).switchSoundById(click.getId());

        FreshProcessApplication.restart();
        LatinIME keyboard = Robolectric.buildService(LatinIME.class).create().get();
        ShadowSoundPool pool = shadowOf(soundPool(CustomSoundManager.getVoiceManagerInstances(app)));
        keyboard.onPressKey(SPACE, 0, true);
        assertTrue("the keyboard plays the chosen folder after a restart", pool.wasPathPlayed(space));

        CustomSoundManager.getVoiceManagerInstances(app).switchSoundById(CustomSoundManager.SOUND_ID_COLORKEY_DEFAULT);
        pool.clearPlayed();
        keyboard.onPressKey(SPACE, 0, true);
        assertFalse("id 0 plays the system key effect, not the folder", pool.wasPathPlayed(space));
        FreshProcessApplication.restart();
        assertEquals(CustomSoundManager.SOUND_ID_COLORKEY_DEFAULT, SoundDbOperator.querySelectedSound(app).getId());
    }

    private static SoundPool soundPool(CustomSoundManager manager) throws ReflectiveOperationException {
        Field field = CustomSoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(manager);
    }
}
